package logging

import kotlinx.serialization.Serializable

/** Body of the remote device log call (RemoteLogApiService.log): one log text of this device. */
@Serializable
data class LogRequest(val message: String)
