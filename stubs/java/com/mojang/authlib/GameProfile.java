// Stand-in for the account library's player profile (com.mojang.authlib), written from the mod's calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
