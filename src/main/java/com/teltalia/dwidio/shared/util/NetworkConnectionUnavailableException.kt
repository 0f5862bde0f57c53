/*
 * An IOException with a fixed message; any catch of IOException takes it too.
 */
package com.teltalia.dwidio.shared.util

import java.io.IOException

class NetworkConnectionUnavailableException : IOException("Network Unavailable")
