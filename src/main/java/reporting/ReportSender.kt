/*
 * Links a report sender to its backend and the backend's transport context.
 */
package reporting

import runtime.TransportContext

class ReportSender(val backend: ReportBackend)

class ReportBackend(val context: TransportContext)
