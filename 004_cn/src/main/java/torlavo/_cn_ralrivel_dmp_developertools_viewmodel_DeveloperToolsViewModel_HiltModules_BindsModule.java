/*
 * Its annotation records that BindsModule belongs in ViewModelComponent, so Hilt's aggregation can
 * install it; the class body is empty.
 */
package torlavo;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = {
        "dagger.hilt.android.components.ViewModelComponent"
    },
    modules = {
        "cn.ralrivel.dmp.developertools.viewmodel.DeveloperToolsViewModel_HiltModules.BindsModule"
    }
)
public class _cn_ralrivel_dmp_developertools_viewmodel_DeveloperToolsViewModel_HiltModules_BindsModule {
}
