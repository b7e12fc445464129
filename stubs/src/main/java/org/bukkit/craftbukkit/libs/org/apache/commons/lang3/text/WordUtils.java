// Stand-in for the server's relocated copy of commons-lang3's WordUtils: hands on to commons-lang3.
package org.bukkit.craftbukkit.libs.org.apache.commons.lang3.text;

public class WordUtils {

    @SuppressWarnings("deprecation")
    public static String capitalizeFully(String str) {
        return org.apache.commons.lang3.text.WordUtils.capitalizeFully(str);
    }
}
