/*
 * Tests the MARC record library on the three records of examples/records.mrc: writing them back
 * unchanged, reading fields and subfields, editing and re-encoding, printing, HTML output and
 * MARC-8 to UTF-8 conversion. Each test calls readSample again, so edits made in one test never
 * reach another. Several assertions check a record after passing it through getEncodedRecord and
 * new Record, so they test what encoding writes rather than only what is held in memory.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.ucla.library.marc.Field;
import edu.ucla.library.marc.MARCReader;
import edu.ucla.library.marc.MARCWriter;
import edu.ucla.library.marc.MarcConverter;
import edu.ucla.library.marc.Record;
import edu.ucla.library.marc.Subfield;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs with -Dfile.encoding=UTF-8 (see pom.xml): the library keeps one byte in each char all the same. */
public class MarcTest {
    private static final String SAMPLE = "examples/records.mrc";
    /**
     * The MARC subfield delimiter, which starts each subfield in field contents, as in SF +
     * "aFirst note." for subfield a.
     */
    private static final char SF = 0x1f;

    /**
     * Makes a new reader on each call and stops at the first null from getNextRecord, so every
     * caller gets freshly parsed records.
     */
    private static List<Record> readSample() {
        MARCReader reader = new MARCReader(SAMPLE);
        List<Record> records = new ArrayList<Record>();
        for (Record record = reader.getNextRecord(); record != null; record = reader.getNextRecord()) {
            records.add(record);
        }
        return records;
    }

    /**
     * Encodes the record and parses it again before listing tags, so the string shows the field
     * order the encoded form carries.
     */
    private static String tags(Record record) {
        StringBuilder tags = new StringBuilder();
        for (Object field : new Record(record.getEncodedRecord()).getFieldList()) {
            tags.append(((Field) field).getTag()).append(' ');
        }
        return tags.toString().trim();
    }

    /**
     * Maps each char back to one byte through ISO-8859-1 and decodes those bytes as UTF-8; for
     * example the chars 0xC5 0x81 become U+0141.
     */
    private static String utf8(String bytes) throws Exception {
        return new String(bytes.getBytes("ISO-8859-1"), "UTF-8");
    }

    @Test
    public void readsAndWritesBackByteForByte() throws Exception {
        File out = File.createTempFile("marc", ".mrc");
        out.deleteOnExit();
        MARCWriter writer = new MARCWriter(out.getPath());
        List<Record> records = readSample();
        for (Record record : records) {
            writer.writeRecord(record.getEncodedRecord());
        }
        writer.closeFile();

        assertEquals(3, records.size());
        // Compares whole files, so any change to leader, directory or delimiters during the
        // read-write round trip fails here.
        assertArrayEquals(Files.readAllBytes(new File(SAMPLE).toPath()), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void looksIntoFieldsAndSubfields() {
        Record record = readSample().get(0);
        assertEquals("1001", record.getDBCN());
        assertEquals("00237nam  2200085 a 4500", record.getLeader());
        assertEquals(5, record.getFieldList().size());

        Field title = record.getFirstField("245");
        assertEquals("10", title.getIndicators());
        // The text is still raw MARC-8, with the diacritic byte before its letter;
        // convertsMarc8ToUtf8 reads the same subfield after conversion, where the combining mark
        // follows the letter.
        assertEquals("les c\u00e3otes fran\u00f0caises /", title.getFirstSubfield("b"));
        assertEquals("J. Garc\u00e2ia.", title.getFirstSubfield("c"));
        // A missing subfield code gives an empty string, while a missing tag such as 999 gives
        // null from getFirstField.
        assertEquals("", title.getFirstSubfield("z"));
        List<?> subfields = title.getAllSubfields();
        assertEquals(3, subfields.size());
        assertEquals("b", ((Subfield) subfields.get(1)).getSfcode());
        assertNull(record.getFirstField("999"));
        // Control field 001 has no subfield delimiters, so its subfield list is empty rather than
        // null.
        assertEquals(0, record.getFirstField("001").getAllSubfields().size());
    }

    @Test
    public void editsAreKeptInTagOrderAndReEncoded() {
        Record record = readSample().get(0);
        // The first two fields show two constructor forms: indicators passed apart from the
        // contents, or one string that starts with the indicators.
        record.addField(new Field("500", "  ", SF + "aFirst note."));
        record.addField(new Field("500", "  " + SF + "aSecond note."));
        // These contents have no delimiter, and the assertion below shows that the stored contents
        // gain SF + "a" in front.
        record.addField(new Field("020", "", "0123456789"));
        record.addField(new Field("999"));
        record.addField(new Field("086", "0 ", SF + "aA 1.1"));
        // addField places fields by tag, not by call order: 020 and 086 land before 100, and 999
        // lands last.
        assertEquals("001 008 020 086 100 245 500 500 650 999", tags(record));
        assertEquals(SF + "a0123456789", record.getFirstField("020").getContents());

        record.deleteEmptyFields();
        // The argument runs tags together three characters each; after this call and
        // deleteEmptyFields, 008, 650 and the empty 999 are gone.
        record.deleteField("008650");
        assertEquals("001 020 086 100 245 500 500", tags(record));

        // With "Move" both 500 fields are retagged 590 and no 500 remains.
        record.moveField("500", "590", null, "Move");
        assertEquals("001 020 086 100 245 590 590", tags(record));
        // With "Copy" the 001 stays and a 035 is added with indicators "9 " and $a holding the 001
        // data, 1001; the lowercase "copy" below also keeps its source field.
        record.moveField("001", "035", "9 ", "Copy");
        record.moveField("100", "700", null, "copy");
        Record encoded = new Record(record.getEncodedRecord());
        assertEquals("001 020 035 086 100 245 590 590 700", tags(encoded));
        assertEquals("9 ", encoded.getFirstField("035").getIndicators());
        assertEquals("1001", encoded.getFirstField("035").getFirstSubfield("a"));
        assertEquals("1 ", encoded.getFirstField("700").getIndicators());
        // Index 7 is the second 590, so moved fields keep their relative order.
        assertEquals("Second note.", ((Field) encoded.getFieldList().get(7)).getFirstSubfield("a"));

        // changeLeader sets one leader character at a zero-based position.
        record.changeLeader(5, 'c');
        assertEquals("c", new Record(record.getEncodedRecord()).getLeader().substring(5, 6));
    }

    @Test
    public void printsLeaderThenOneLineEachField() {
        Record record = readSample().get(2);
        // Position 17 is the '1' seen in "22000731z" in the expected output.
        record.changeLeader(17, '1');
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // printRecord writes to System.out, so output is captured in a buffer and the old stream
        // is restored in finally even if printing throws.
        System.setOut(new PrintStream(out, true));
        try {
            record.printRecord();
        } finally {
            System.setOut(stdout);
        }
        String nl = System.getProperty("line.separator");
        // The leader prints after "LDR:", control fields as the tag and two spaces, and data
        // fields as the tag, the indicators, then the contents with each delimiter shown as "$".
        assertEquals("LDR:  00119ny   22000731z 4500" + nl + "001:  2001" + nl + "004:  1001" + nl
                + "852: 00 $byrl$hPQ1234" + nl + "876:    $a5001$pL0051001" + nl, out.toString());
    }

    @Test
    public void showsRecordAsHtmlWithLinksAndEscapes() {
        Record record = readSample().get(2);
        record.addField(new Field("500", "  ", SF + "aTom & \"Jerry's\" <b>"));
        String html = new MarcToHtml().convertToHtml(record.getEncodedRecord());

        assertTrue(html.startsWith("<table border='0'><tr><td colspan='3'>00"));
        // The 004 data becomes a showMarc.cfm link keyed by DBCN, and below the 876 $a becomes a
        // showItem.cfm link.
        assertTrue(html.contains("<tr><td>004</td><td colspan='2'><a href='showMarc.cfm?DBCN=1001'>1001</a></td></tr>"));
        assertTrue(html.contains("<tr><td>852</td><td><span class='indicators'>00</span></td><td><span class='subfield'>$b</span>yrl"));
        assertTrue(html.contains("<span class='subfield'>$a</span><a href='showItem.cfm?ID=5001'>5001</a>"
                + "<span class='subfield'>$p</span>L0051001</td></tr>"));
        // &, " and ' become entities while < and > are dropped, so "<b>" prints as "b"; the added
        // 500 also appears before 852.
        assertTrue(html.contains("Tom &amp; &quot;Jerry&#39;s&quot; b</td></tr><tr><td>852"));
    }

    @Test
    public void convertsMarc8ToUtf8() throws Exception {
        MarcConverter converter = new MarcConverter("001_marc/eacc.csv");
        List<Record> records = readSample();
        String raw = records.get(0).getEncodedRecord();

        Record latin = converter.convertToUtf8(records.get(0));
        // Conversion sets leader position 9 to 'a'.
        assertEquals('a', latin.getLeader().charAt(9));
        assertEquals("\u0141o\u0301dz\u0301 & its ports :", utf8(latin.getFirstField("245").getFirstSubfield("a")));
        assertEquals("les co\u0302tes franc\u0327aises /", utf8(latin.getFirstField("245").getFirstSubfield("b")));

        Record other = converter.convertToUtf8(records.get(1).getEncodedRecord());
        // The third character of this subfield comes out as U+FFFD.
        assertEquals("\u4E2D\u4E00\uFFFD = Zhong yi.", utf8(other.getFirstField("245").getFirstSubfield("a")));
        assertEquals("Angles \u03B1\u03B2, water H\u2082 O, area m\u00B2.",
                utf8(other.getFirstField("500").getFirstSubfield("a")));
        assertEquals("Arabic: \u0621\u0622\u0623.", utf8(other.getFirstField("546").getFirstSubfield("a")));

        String utf8Record = converter.convertToUtf8String(raw);
        // The String and byte[] forms carry the same bytes, one per char.
        assertEquals(utf8Record, new String(converter.convertToUtf8Bytes(raw), "ISO-8859-1"));
        assertTrue(utf8(utf8Record).contains("Garci\u0301a, Jose\u0301."));
        String hex = converter.convertToUtf8ForCF(raw);
        // The hex form uses two uppercase digits per byte, so it is exactly twice as long as the
        // UTF-8 string.
        assertEquals(2 * utf8Record.length(), hex.length());
        assertTrue(hex.startsWith("3030323435"));
        assertTrue(hex.contains("C581")); // U+0141
    }
}
