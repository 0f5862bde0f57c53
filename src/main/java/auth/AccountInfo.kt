/*
 * Holds an account's profile fields as a Serializable value; every field may be null, and only
 * slug and imageUrl are readable outside the class.
 */
package auth

import java.io.Serializable
import java.util.Date

class AccountInfo (
    private val name: String?,
    val slug: String?,
    private val description: String?,
    val imageUrl: String?,
    private val genre: String?,
    private val enabled: Boolean?,
    private val rating: String?,
    private val updatedAt: Date?,
    private val items: List<Any>?,
    private val metadata: Map<String, Any>?,
    private val extras: Map<String, Any>?,
    private val options: Map<String, Any>?,
    private val sourceId: String?
):Serializable
