package flipboard.abtest;

/**
 * Switches for experiments; every flag is off (the control group) unless set.
 */
public class ExperimentFlags {
    public static boolean actionBarRedesign;
    public static boolean showShareInRedesign;
    public static boolean showFlipInRedesign;
    public static boolean useAlternateFlipIcon;
    public static boolean useHorizontalMoreIcon;
    public static boolean useAlternateIconStyle;
    public static boolean itemActionOverflowEnabled;
}
