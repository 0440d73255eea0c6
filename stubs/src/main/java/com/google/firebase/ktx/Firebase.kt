// Stand-in for the entry object com.google.firebase.ktx.Firebase of Firebase's Kotlin extensions
// (firebase-common-ktx): the object the product extensions (here Firebase.crashlytics) hang on.
package com.google.firebase.ktx

/**
 * Holds nothing itself; each Firebase product adds an extension property to it.
 */
object Firebase
