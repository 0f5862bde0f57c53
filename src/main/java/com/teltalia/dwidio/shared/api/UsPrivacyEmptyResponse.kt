/*
 * Stands for a reply whose body has no fields to read.
 */
package com.teltalia.dwidio.shared.api

class UsPrivacyEmptyResponse
