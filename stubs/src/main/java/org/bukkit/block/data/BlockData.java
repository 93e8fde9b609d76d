// Stand-in for the Paper server's API: the state of a block; plain blocks carry none.
package org.bukkit.block.data;

public class BlockData {
}
