// Stand-in for Xiaomi's game-center SDK (a sign-in service, served by no registry): the logged-in account.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
