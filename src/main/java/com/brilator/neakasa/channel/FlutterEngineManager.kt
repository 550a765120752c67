/*
 * Creates and caches the app's Flutter engine behind a lazily built singleton. initEngineManager
 * asks createEngine for the main engine under EngineIds.EngineMain. createEngine reuses any engine
 * already cached under that id. Otherwise it builds a new engine, binds InterChannel to it, sets
 * the initial route, starts Dart and caches the result.
 */
package com.brilator.neakasa.channel

import android.content.Context
import com.brilator.ft_common.app.MainApplication
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

/**
 * 管理flutter 引擎
 */
class FlutterEngineManager private constructor() {

    companion object {
        fun get(): FlutterEngineManager {
            return instance
        }

        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FlutterEngineManager()
        }
    }

    /** 初始化引擎管理器  */
    fun initEngineManager(app: MainApplication) {
        createEngine(
            app,
            EngineIds.EngineMain,
            EngineEntries.InitPath
        )
    }

    /** 创建flutter引擎  */
    private fun createEngine(
        context: Context,
        engineId: String,
        path: String
    ): FlutterEngine {
        // Looking up the cache by id makes repeated calls return the same engine instead of
        // starting Dart again.
        var engine = FlutterEngineCache.getInstance().get(engineId)

        if (engine == null) {
            engine = FlutterEngine(context)

            // Channels are registered before Dart starts, so Flutter's first messages already find
            // native handlers.
            InterChannel.get().initChannel(engine)

            // The initial route has to be set before executeDartEntrypoint, because the Flutter
            // app reads it at startup.
            engine.navigationChannel.setInitialRoute(path)

            engine.dartExecutor
                .executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault()
                )

            // Caching under engineId lets later lookups by that id reuse this running engine.
            FlutterEngineCache.getInstance().put(engineId, engine)
        }

        return engine
    }
}
