package com.brivira.chengmao.repository.discovery;

/**
 * Injected into GaiaClientApplication; nothing in the tree calls it yet.
 */
public class DiscoveryRepository {
}
