/*
 * Glide entry point that hands component registration and builder option setup to one
 * DmpGlideModule held for its lifetime.
 */
package com.bumptech.glide

import android.content.Context
import cn.ralrivel.dmp.uicomponents.config.DmpGlideModule

private class GeneratedAppGlideModuleImpl(
    @Suppress("UNUSED_PARAMETER")
    context: Context
) : GeneratedAppGlideModule() {
    private val appGlideModule = DmpGlideModule()

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        appGlideModule.registerComponents(context, glide, registry)
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        appGlideModule.applyOptions(context, builder)
    }

    /**
     * Returning false tells Glide not to read modules declared in the manifest, so only the
     * delegate's setup applies.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
