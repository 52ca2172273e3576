/*
 * Holds a fixed table of named canvas sizes and a process-wide current selection. The static block
 * fills the map once when the class loads. Callers choose a name with setCurrentPreset and later
 * read its size with getCurrentPreset; both use the static currentPreset field. presetNames gives
 * the order in which the names are listed, since a HashMap keeps no order.
 */
package galnovan;

import java.util.HashMap;

public class CanvasPresets {
    public static final HashMap<String, CanvasSize> presets = new HashMap<>();
    private static String currentPreset;

    public static CanvasSize getCurrentPreset() {
        // Returns null if no name has been set yet, or if the set name is not a key; "Custom
        // Editor Canvas" from presetNames is one such name.
        return presets.get(currentPreset);
    }

    /**
     * Stores the name without checking it against the map; the lookup happens only in
     * getCurrentPreset.
     */
    public static void setCurrentPreset(String name) {
        currentPreset = name;
    }

    static {
        // Keys must match exactly, including embedded newlines such as "Device
        // Wallpaper\nPortrait". The landscape wallpaper entry lists the portrait entry's two
        // numbers in swapped order.
        presets.put("Logo", new CanvasSize(1024, 1024));
        presets.put("Facebook Cover", new CanvasSize(851, 315));
        presets.put("Twitter Cover", new CanvasSize(1500, 500));
        presets.put("Youtube Cover", new CanvasSize(2560, 1440));
        presets.put("Youtube Thumbnail", new CanvasSize(1280, 720));
        presets.put("Google + Cover", new CanvasSize(1080, 608));
        presets.put("LinkedIn Cover", new CanvasSize(1440, 425));
        presets.put("Twitch Cover", new CanvasSize(900, 480));
        presets.put("Twitter Post", new CanvasSize(1024, 512));
        presets.put("Facebook Post", new CanvasSize(940, 788));
       
        presets.put("Facebook App Image", new CanvasSize(810, 450));
        presets.put("Facebook Profile\nPicture", new CanvasSize(360, 360));
     
        presets.put("Instagram Post", new CanvasSize(1080, 1080));
       
        presets.put("Tumblr Graphic", new CanvasSize(540, 810));
       
        presets.put("Pinterest Pin", new CanvasSize(735, 600));
      
        presets.put("Twitch Video Image", new CanvasSize(1206, 708));
       
        presets.put("LinkedIn Banner", new CanvasSize(646, 220));
       
        presets.put("A4 Paper 72 Dpi", new CanvasSize(595, 842));
        presets.put("A4 Paper 200 Dpi", new CanvasSize(1654, 2339));
        presets.put("Letter 72 dpi", new CanvasSize(612, 792));
        presets.put("Letter 200 Dpi", new CanvasSize(1700, 2200));
     
        presets.put("Presentation", new CanvasSize(1024, 768));
      
        presets.put("Info Graphics", new CanvasSize(800, 2000));
     
        presets.put("Facebook Ad Image", new CanvasSize(1200, 627));
      
        presets.put("Device Wallpaper\nPortrait", new CanvasSize(1440, 2960));
        presets.put("Device Wallpaper\nLandscape", new CanvasSize(2960, 1440));
        presets.put("Desktop Wallpaper\n1920 X 1080", new CanvasSize(1920, 1080));
       
        presets.put("Desktop Wallpaper\n1366 X 768", new CanvasSize(1366, 768));
       
        presets.put("Desktop Wallpaper\n1280 X 800", new CanvasSize(1280, 800));
    }

    /**
     * Listing order of the names. Each of the first 29 entries matches a key in presets; the last
     * one has no size in the map.
     */
    static final String[] presetNames = new String[]{
            "Logo",
            "Facebook Cover",
            "Twitter Cover",
            "Youtube Cover",
            "Youtube Thumbnail",
            "Google + Cover",
            "LinkedIn Cover",
            "Twitch Cover",
            "Twitter Post",
            "Facebook Post",
            "Facebook App Image",
            "Facebook Profile\nPicture",
            "Facebook Ad Image",
            "Instagram Post",
            "Tumblr Graphic",
            "Pinterest Pin",
            "Twitch Video Image",
            "LinkedIn Banner",
            "A4 Paper 72 Dpi",
            "A4 Paper 200 Dpi",
            "Letter 72 dpi",
            "Letter 200 Dpi",
            "Presentation",
            "Info Graphics",
            "Device Wallpaper\nPortrait",
            "Device Wallpaper\nLandscape",
            "Desktop Wallpaper\n1920 X 1080",
            "Desktop Wallpaper\n1366 X 768",
            "Desktop Wallpaper\n1280 X 800",
            "Custom Editor Canvas"
    };

}
