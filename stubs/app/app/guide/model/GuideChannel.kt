// Stand-in for the program-guide library's channel type (egeniq ProgramGuideChannel plus a
// location), which no registry serves.
package app.guide.model

import android.text.Spanned

interface GuideChannel {
    val id: String
    val name: Spanned?
    val location: Spanned?
    val imageUrl: String?
}
