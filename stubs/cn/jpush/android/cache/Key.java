// Stand-in for JPush/JCore (cn.jpush.android.cache.Key): a named preference with its default and a value to store.
package cn.jpush.android.cache;

public class Key<T> {
    final String name;
    final T defaultValue;
    T value;

    private Key(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The sign of the vendor push settings that the stored vendor token was made with. */
    public static Key<String> ThirdPush_ClearFlag() {
        return new Key<>("third_push_clear_flag", "");
    }

    public Key<T> set(T value) {
        this.value = value;
        return this;
    }
}
