// Stand-in for ByteDance ShadowHook (ARM inline hooking, meaningless on the JVM): init does nothing and returns 0 (success).
package com.bytedance.shadowhook;

public class ShadowHook {

    public enum Mode {
        UNIQUE
    }

    public static class Config {
    }

    public static class ConfigBuilder {

        /**
         * The mode is dropped, unlike ShadowHook's builder, which passes it to init.
         */
        public ConfigBuilder setMode(Mode mode) {
            return this;
        }

        public ConfigBuilder setDebuggable(boolean debuggable) {
            return this;
        }

        public ConfigBuilder setRecordable(boolean recordable) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }

    public static int init(Config config) {
        return 0;
    }
}
