package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The stand-ins' settings: stubs.properties, each key overridable by a system property of the same name.
 */
public final class Settings
{
    private static final Properties DEFAULTS = new Properties();

    static
    {
        try(InputStream in = Settings.class.getResourceAsStream("/stubs.properties"))
        {
            DEFAULTS.load(in);
        }
        catch(IOException exp)
        {
            throw new UncheckedIOException(exp);
        }
    }

    private Settings()
    {
    }

    public static String get(String key)
    {
        return System.getProperty(key, DEFAULTS.getProperty(key));
    }
}
