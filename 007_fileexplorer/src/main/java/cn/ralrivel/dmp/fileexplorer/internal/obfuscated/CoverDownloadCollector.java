/*
 * Bridges a Kotlin Flow into the scanner: each emitted value is cast to CoverDownloadEvent and
 * passed to MediaFileScanner.onCoverDownloaded, one call per value.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated;

import cn.ralrivel.dmp.common.cache.CoverDownloadEvent;
import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collector that forwards each CoverDownloadEvent to the MediaFileScanner.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CoverDownloadCollector implements FlowCollector {

    public final MediaFileScanner scanner;

    public CoverDownloadCollector(MediaFileScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type throws ClassCastException here and fails the collection.
        this.scanner.onCoverDownloaded((CoverDownloadEvent) value);
        // Returning Unit rather than the suspension marker signals that emit finished without
        // suspending.
        return Unit.INSTANCE;
    }
}
