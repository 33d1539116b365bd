/*
 * Recursively copies a directory tree. Each directory is recreated under the destination at the
 * same relative path before its contents are visited, and then each file is copied into it.
 */
package EvmeLia;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

public class CopyDirectories {
    
    public static void copy(String Origen, String Destino) throws IOException {
        Path Desde = Paths.get(Origen);
        Path Hacia = Paths.get(Destino);
        Files.walkFileTree(Desde, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path Carpeta, BasicFileAttributes Atributos) throws IOException {
                Files.createDirectories(Hacia.resolve(Desde.relativize(Carpeta)));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path Archivo, BasicFileAttributes Atributos) throws IOException {
                // Existing targets are overwritten and timestamps and other attributes are kept;
                // for example, with Origen a and Destino b, file a/x/y.txt lands at b/x/y.txt.
                Files.copy(Archivo, Hacia.resolve(Desde.relativize(Archivo)), StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
