/*
 * Extracts a zip archive entry by entry, in one pass over a ZipInputStream. Each entry's canonical
 * target path is checked against the canonical output folder. Directories are created, and file
 * bytes are copied through an 8 KB buffer.
 */
package com.drasato.ispeaking.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {

    /**
     * Unpacks the zip at zipPath into outDir, keeping each entry's path below outDir (folders are
     * created as needed, existing files are overwritten).
     */
    public static void UnZipFolder(String zipPath, String outDir) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            // Canonical form resolves ".." and links, so the prefix test below compares real
            // locations.
            String base = new File(outDir).getCanonicalPath();
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                String path = target.getCanonicalPath();
                // With outDir /data/x, an entry named "../y" resolves to /data/y and is refused.
                // Appending the separator stops /data/xy from matching. A refused entry stops the
                // whole extraction, and files already written stay.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("entry outside output folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    mkdirs(target);
                } else {
                    // Entries may list files before their folders, so parents are created on
                    // demand.
                    mkdirs(target.getParentFile());
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int len;
                        // read returns −1 at the end of the current entry, not of the archive, so
                        // each file gets only its own bytes.
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }

    private static void mkdirs(File dir) throws IOException {
        // An existing folder is accepted. A failed creation throws instead of letting the
        // FileOutputStream fail later.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }
}
