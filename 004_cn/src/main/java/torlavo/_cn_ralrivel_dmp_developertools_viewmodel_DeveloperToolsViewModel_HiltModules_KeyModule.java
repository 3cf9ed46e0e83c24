/*
 * Its annotation records that KeyModule belongs in ActivityRetainedComponent, so Hilt's
 * aggregation can install it; the class body is empty.
 */
package torlavo;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = {
        "dagger.hilt.android.components.ActivityRetainedComponent"
    },
    modules = {
        "cn.ralrivel.dmp.developertools.viewmodel.DeveloperToolsViewModel_HiltModules.KeyModule"
    }
)
public class _cn_ralrivel_dmp_developertools_viewmodel_DeveloperToolsViewModel_HiltModules_KeyModule {
}
