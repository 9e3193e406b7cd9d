/**
 * Renders a raw MARC record string as an HTML table with one full-width row for the leader and one
 * row per directory entry. Each row holds the tag, the indicators and the field data. Control
 * fields, whose tags start with "00", span two columns. Data fields are split on the subfield
 * delimiter into "$code" spans. Field 004 and subfield a of 876 to 878 become links, and all text
 * placed in the page passes through escapeHtml.
 */
public class MarcToHtml {
	public String convertToHtml(String marc) {
		final char SF = 31;
		StringBuffer content = new StringBuffer(2000);
		StringBuffer html = new StringBuffer(2000);
		String directory;
		String entry;
		String content_data, home_data, data, indicators;
		int base_address, field_length, field_start;
		String tag;

		int leader_len = 24;
		int directory_len = 12;

		// Throws StringIndexOutOfBoundsException if the input is shorter than the 24-character
		// leader; characters 12 to 16 of the leader hold the base address of the field data.
		String leader = marc.substring(0, leader_len);
		// The record length is parsed but its value is not used
		Integer.parseInt(leader.substring(0, 5));
		base_address = Integer.parseInt(leader.substring(12, 17));
		// Stops one character before the base address, which leaves out the directory's
		// terminator; for base 37 this is characters 24 to 35, exactly one 12-character entry.
		directory = marc.substring(leader_len, base_address - 1);

		html.append("<table border='0'>");

		html.append("<tr><td colspan='3'>" + escapeHtml(leader) + "</td></tr>");

		// Integer division drops any trailing piece shorter than 12 characters.
		for (int entry_start = 0; entry_start < directory.length()
				/ directory_len; entry_start++) {
			entry = directory.substring(entry_start * directory_len,
					(entry_start + 1) * directory_len);
			tag = entry.substring(0, 3);
			field_length = Integer.parseInt(entry.substring(3, 7));
			field_start = Integer.parseInt(entry.substring(7, 12));
			// The field's last character, its terminator, is excluded: entry "245001200000" with
			// base 37 gives tag 245, length 12 and data from 37 up to 48, which is 11 characters.
			data = marc.substring(base_address + field_start, base_address
					+ field_start + field_length - 1);
			content.setLength(0);

			// Process control fields
			if (tag.substring(0, 2).equals("00")) {
				indicators = null;

				// Make the URL out of the 004 field
				if (tag.equals("004")) {
					content.append("<a href='showMarc.cfm?DBCN=" + escapeHtml(data) + "'>"
							+ escapeHtml(data) + "</a>");
				} else {
					content.append(escapeHtml(data));
				}
			} else {
				// Process data fields
				indicators = data.substring(0, 2).replaceAll(" ", "");
				home_data = data.substring(2);

				// Element 0 is any text before the first delimiter and is skipped by starting at
				// 1; empty pieces from adjacent delimiters are skipped too.
				String[] subfields = home_data.split(String.valueOf(SF));
				for (int m = 1; m < subfields.length; m++) {
					if (subfields[m].length() > 0) {
						String subfield_code = subfields[m].substring(0, 1);
						// Angle brackets are stripped rather than escaped, so they vanish from the
						// shown data.
						content_data = subfields[m].substring(1).replaceAll(
								"<", "").replaceAll(">", "");
						if (m > 1)
							content.append("");

						// Append the $ symbol with a span class
						content.append("<span class='subfield'>$"
								+ escapeHtml(subfield_code) + "</span>" + "");

						// If an item is found link to it.
						if ((tag.equals("876") || tag.equals("877")
								|| tag.equals("878"))
								&& subfield_code.equals("a")) {
							content.append("<a href='showItem.cfm?ID="
									+ escapeHtml(content_data) + "'>" + escapeHtml(content_data)
									+ "</a>");
						} else {
							content.append(escapeHtml(content_data));
						}
					}
				}
			}
			html.append("<tr>");
			html.append("<td>" + escapeHtml(tag) + "</td>");

			if (indicators == null) {
				// No indicators. Use a colspan of 2 to span the column
				html.append("<td colspan='2'>" + content.toString() + "</td>");
			} else {
				html.append("<td><span class='indicators'>" + escapeHtml(indicators)
						+ "</span>" + "</td>");
				html.append("<td>" + content.toString() + "</td>");
			}

			html.append("</tr>");
		}
		html.append("</table>");
		return html.toString();
	}

	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
