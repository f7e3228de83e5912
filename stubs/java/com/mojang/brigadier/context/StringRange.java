// Stand-in for Brigadier's text range (com.mojang.brigadier.context): start and end index in the input.
package com.mojang.brigadier.context;

public record StringRange(int start, int end) {
}
