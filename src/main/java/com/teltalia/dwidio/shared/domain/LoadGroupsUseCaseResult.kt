/*
 * Marker type for a group-loading result; it adds nothing beyond GroupWrapper.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.GroupWrapper

interface LoadGroupsUseCaseResult : GroupWrapper
