/*
 * One shared Category instance, built from the fixed values -1 and "All Shows".
 */
package com.teltalia.dwidio.model

object AllShowsCategory : Category(-1, "All Shows")
