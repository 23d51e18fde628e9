package com.brivira.chengmao.repository;

import dagger.Module;

/**
 * Named by GaiaClientApplication_HiltComponents. No annotation processor runs in this build:
 * Hilt_GaiaClientApplication creates the repositories itself, so this module binds nothing.
 */
@Module
public final class RepositoriesModule {
    private RepositoriesModule() {
    }
}
