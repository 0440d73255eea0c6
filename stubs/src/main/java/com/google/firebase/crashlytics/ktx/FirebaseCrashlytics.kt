// Stand-in for the Kotlin extension of Firebase Crashlytics (firebase-crashlytics-ktx), which the
// Maven registry does not serve: Firebase.crashlytics gives the one FirebaseCrashlytics instance.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
