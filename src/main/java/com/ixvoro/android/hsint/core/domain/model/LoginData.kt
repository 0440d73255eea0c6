/*
 * Bundles a saved user, a server list and a saved environment id.
 */
package com.ixvoro.android.hsint.core.domain.model

class LoginData(val savedUser: SavedUser, val serverList: List<Server>, val savedEnvId: Int)
