/*
 * Hilt's annotation processing reads this empty class to install the named network module into the
 * singleton component.
 */
package torlavo;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * The class carries no members; only this annotation's values are read.
 */
@AggregatedDeps(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = {"cn.ralrivel.dmp.musicservices.googledrive.api.di.NetworkModule"}
)
public class _cn_ralrivel_dmp_musicservices_googledrive_api_di_NetworkModule {
}
