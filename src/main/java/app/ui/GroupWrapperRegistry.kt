package app.ui

import com.teltalia.dwidio.model.GroupWrapper
import java.util.HashMap

// Holds the group wrappers per category
object GroupWrapperRegistry {
    /**
     * The map is shared app-wide and mutable, and a later put for the same category replaces the
     * earlier wrapper.
     */
    var groupWrappers = HashMap<GroupCategory, GroupWrapper>()
}
