import edu.ucla.library.marc.MARCReader;
import edu.ucla.library.marc.MARCWriter;
import edu.ucla.library.marc.MarcConverter;
import edu.ucla.library.marc.Record;

/**
 * One short run of the MARC record library: for each record of a MARC-8 file, print it, copy its
 * 001 to 035, print its HTML, convert it to UTF-8 and write it out.
 * java -Dfile.encoding=ISO-8859-1 -cp target/backend.jar examples/MarcExample.java in.mrc out.mrc 001_marc/eacc.csv
 */
public class MarcExample {
    public static void main(String[] args) {
        // Needs one byte per char (see the -D option above), or the bytes are not kept as read.
        MARCReader reader = new MARCReader(args[0]);
        MARCWriter writer = new MARCWriter(args[1]);
        MarcConverter converter = new MarcConverter(args[2]);

        for (Record record = reader.getNextRecord(); record != null; record = reader.getNextRecord()) {
            // The record is printed before the 001 is copied to 035; the HTML and the written
            // record come after and carry the 035.
            record.printRecord();
            record.moveField("001", "035", null, "Copy");
            System.out.println(new MarcToHtml().convertToHtml(record.getEncodedRecord()));
            writer.writeRecord(converter.convertToUtf8(record).getEncodedRecord());
        }
        writer.closeFile();
    }
}
