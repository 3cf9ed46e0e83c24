/*
 * Registers NetworkModule for installation in the Hilt SingletonComponent through the
 * AggregatedDeps annotation; the empty class only carries that annotation.
 */
package torlavo;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    modules = "cn.ralrivel.dmp.musicservices.airable.api.di.NetworkModule",
    components = "dagger.hilt.components.SingletonComponent"
)
public class _cn_ralrivel_dmp_musicservices_airable_api_di_NetworkModule {
}
