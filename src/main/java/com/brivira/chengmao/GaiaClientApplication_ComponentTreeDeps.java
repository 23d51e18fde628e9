/*
 * Empty final class with no members, named for the application component tree.
 */
package com.brivira.chengmao;

public final class GaiaClientApplication_ComponentTreeDeps {
}
