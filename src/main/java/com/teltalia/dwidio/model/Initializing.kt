package com.teltalia.dwidio.model

/**
 * This interface is used as a marker to know when a stream is in the middle of
 * initializing
 */
interface Initializing
