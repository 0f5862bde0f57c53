/*
 * Collects string parameters such as client id, connection and grant type through chainable
 * setters and hands callers a read-only copy of them.
 */
package app.auth

class AuthParams private constructor(map: MutableMap<String, String>) {

    /**
     * The given map is copied, so later edits to the caller's map don't reach these params.
     */
    private val params = map.toMutableMap()

    fun putParam(key: String, value: String?): AuthParams {
        // A null value removes the key.
        if (value == null) {
            params.remove(key)
        } else {
            params[key] = value
        }
        return this
    }

    fun getParams(): Map<String, String> = params.toMap()

    fun withClientId(value: String) = putParam("client_id", value)

    fun withConnection(value: String) = putParam("connection", value)

    fun withGrantType(value: String) = putParam("grant_type", value)

    companion object {

        fun create(
            parameters: MutableMap<String, String> = mutableMapOf()
        ) = AuthParams(parameters)
    }
}
