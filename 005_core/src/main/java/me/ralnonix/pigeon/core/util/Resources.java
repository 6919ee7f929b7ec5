/*
 * Opens an input stream from a location string. The string is read as a class-path resource when
 * it begins with "classpath:", as a file when it begins with "file:", and as a plain file path
 * otherwise. Checked exceptions such as FileNotFoundException reach callers without being
 * declared, because the methods use SneakyThrows. The caller owns each returned stream and must
 * close it.
 */
package me.ralnonix.pigeon.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;

/**
 * @Desc Resource工具类.
 */
public abstract class Resources {

    public final static String CLASSPATH_URL_PREFIX = "classpath:";
    public final static String FILE_URL_PREFIX = "file:";

    /**
     * Prefixes are tested in order and are case-sensitive, so "Classpath:x" is treated as a file
     * path.
     */
    @SneakyThrows
    public static InputStream getResource(@Nonnull String resourceLocation) {
        if (resourceLocation.startsWith(CLASSPATH_URL_PREFIX)) {
            // "classpath:config/app.yml" becomes "config/app.yml", which is looked up through the
            // class loader.
            String path = resourceLocation.substring(CLASSPATH_URL_PREFIX.length());
            return getClassPathResource(path);
        }
        if (resourceLocation.startsWith(FILE_URL_PREFIX)) {
            String path = resourceLocation.substring(FILE_URL_PREFIX.length());
            return getFileResource(path);
        }
        // A location with no known prefix is opened directly as a file path.
        return new FileInputStream(resourceLocation);
    }

    @SneakyThrows
    public static InputStream getFileResource(String path) {
        File file = new File(path);
        return new FileInputStream(file);
    }

    @SneakyThrows
    public static InputStream getClassPathResource(String path) {
        ClassLoader cl = Clazzs.getDefaultClassLoader();
        // The system class loader is used only when the default loader is null.
        URL url = (cl != null ? cl.getResource(path) : ClassLoader.getSystemResource(path));
        // A resource that cannot be found gives a FileNotFoundException naming the path, not a
        // null stream.
        if (url == null) {
            String description = "class path resource [" + path + "]";
            throw new FileNotFoundException(
                    description + " cannot be resolved to URL because it does not exist");
        }
        // Opening the URL may still throw an IOException, which is also rethrown undeclared.
        return url.openStream();
    }

}
