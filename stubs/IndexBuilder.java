/*
 * Stand-in for the program that writes a site's search index, which is not
 * part of this project. It indexes every .htm, .html and .txt file under a
 * site folder with the project's WordAnalyzer and writes a Lucene 1.4.3 index
 * into that folder, where SearchApplet opens it. It writes no licence
 * document, so SearchApplet refuses to search such a site.
 *
 * Usage: IndexBuilder SITE
 */

import com.solnotro.webrom2.analysis.WordAnalyzer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.InputStream;
import org.apache.lucene.store.RAMDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexBuilder {

    /** The field name that SearchApplet reads for every field. */
    private static final String FIELD = "";

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: IndexBuilder SITE");
            System.exit(2);
        }
        File site = new File(args[0]).getAbsoluteFile();
        List<File> pages = new ArrayList<File>();
        collect(site, pages);

        // Lucene 1.4.3 empties a folder it creates an index in, so the index
        // is built in memory and its files are copied into the site folder.
        RAMDirectory index = new RAMDirectory();
        IndexWriter writer = new IndexWriter(index, new WordAnalyzer(), true);
        for (File page : pages) {
            String path = site.toURI().relativize(page.toURI()).getPath();
            Reader text = new InputStreamReader(new FileInputStream(page), "UTF-8");
            Document doc = new Document();
            doc.add(Field.Keyword(FIELD, path));
            doc.add(Field.Text(FIELD, text));
            doc.add(Field.Keyword(FIELD, new Date(page.lastModified())));
            writer.addDocument(doc);
            text.close();
        }
        writer.optimize();
        writer.close();

        String[] names = index.list();
        for (int i = 0; i < names.length; i++) {
            InputStream in = index.openFile(names[i]);
            byte[] bytes = new byte[(int) in.length()];
            in.readBytes(bytes, 0, bytes.length);
            in.close();
            FileOutputStream out = new FileOutputStream(new File(site, names[i]));
            out.write(bytes);
            out.close();
        }
        System.out.println("IndexBuilder: wrote " + pages.size() + " documents to " + site);
    }

    private static void collect(File folder, List<File> pages) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName().toLowerCase();
            if (files[i].isDirectory()) {
                collect(files[i], pages);
            } else if (name.endsWith(".htm") || name.endsWith(".html") || name.endsWith(".txt")) {
                pages.add(files[i]);
            }
        }
    }
}
