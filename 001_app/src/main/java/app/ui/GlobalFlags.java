package app.ui;

public class GlobalFlags {
    /**
     * A package-wide mutable static flag, false until set, with no synchronisation.
     */
    static boolean active = false;
}
