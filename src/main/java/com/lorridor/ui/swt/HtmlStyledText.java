package com.lorridor.ui.swt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Turns simple HTML into plain text plus style ranges for a StyledText.
 * <p>
 * Understood: &lt;b&gt;/&lt;strong&gt; (bold), &lt;i&gt;/&lt;em&gt; (italic), &lt;u&gt; (underline),
 * &lt;font color="#rrggbb" or a basic color name&gt;, &lt;br&gt; (line break), &lt;p&gt; and &lt;/p&gt;
 * (paragraph break: an empty line), the entities &amp;lt; &amp;gt; &amp;amp; &amp;quot; &amp;apos;
 * &amp;nbsp; and numeric ones. Tag names are not case sensitive; other tags are dropped. Runs of
 * white space collapse into one space as in HTML; leading space and paragraph breaks and trailing
 * space and breaks are removed (a leading &lt;br&gt; stays).
 * A '&lt;' that does not start a tag and an unknown entity are kept as text.
 */
public class HtmlStyledText
{
	private static final Pattern COLOR_ATTRIBUTE = Pattern.compile("color\\s*=\\s*[\"']?([#\\w]+)", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final Map<String, RGB> COLOR_NAMES = Map.of(
			"black", new RGB(0, 0, 0), //$NON-NLS-1$
			"white", new RGB(255, 255, 255), //$NON-NLS-1$
			"red", new RGB(255, 0, 0), //$NON-NLS-1$
			"green", new RGB(0, 128, 0), //$NON-NLS-1$
			"blue", new RGB(0, 0, 255), //$NON-NLS-1$
			"gray", new RGB(128, 128, 128), //$NON-NLS-1$
			"darkslateblue", new RGB(72, 61, 139)); //$NON-NLS-1$

	private final Display display;
	private String plainText = ""; //$NON-NLS-1$
	private StyleRange[] styleRanges = new StyleRange[0];

	// Parser state, valid during setText
	private StringBuilder out;
	private List<StyleRange> ranges;
	private int bold;
	private int italic;
	private int underline;
	/** Colors of the open font tags, innermost last; an entry may be null (no color). */
	private List<Color> colors;
	private int runStart;
	private boolean pendingSpace;

	/**
	 * @param display Display of the colors of the style ranges
	 */
	public HtmlStyledText(Display display)
	{
		this.display = display;
	}

	/**
	 * Parses the HTML text; the results are read with {@link #toPlainText()} and {@link #getStyleRanges()}.
	 */
	public void setText(String html)
	{
		out = new StringBuilder();
		ranges = new ArrayList<StyleRange>();
		bold = italic = underline = 0;
		colors = new ArrayList<Color>();
		runStart = 0;
		pendingSpace = false;
		int i = 0;
		while (i < html.length())
		{
			char c = html.charAt(i);
			if (c == '<')
			{
				int end = html.indexOf('>', i);
				if (end > i + 1 && isTagStart(html.charAt(i + 1)))
				{
					handleTag(html.substring(i + 1, end).trim());
					i = end + 1;
					continue;
				}
			}
			else if (c == '&')
			{
				int semicolon = html.indexOf(';', i);
				String entity = semicolon > i + 1 && semicolon - i <= 10 ? decodeEntity(html.substring(i + 1, semicolon)) : null;
				if (entity != null)
				{
					appendVisible(entity);
					i = semicolon + 1;
					continue;
				}
			}
			if (Character.isWhitespace(c))
			{
				pendingSpace = true;
			}
			else
			{
				appendVisible(String.valueOf(c));
			}
			i++;
		}
		// Trailing space and breaks are dropped; ranges are clipped to the remaining text
		int length = out.length();
		while (length > 0 && Character.isWhitespace(out.charAt(length - 1)))
		{
			length--;
		}
		out.setLength(length);
		closeRun();
		List<StyleRange> clipped = new ArrayList<StyleRange>();
		for (StyleRange range : ranges)
		{
			range.length = Math.min(range.start + range.length, length) - range.start;
			if (range.length > 0)
			{
				clipped.add(range);
			}
		}
		plainText = out.toString();
		styleRanges = clipped.toArray(new StyleRange[clipped.size()]);
		out = null;
		ranges = null;
		colors = null;
	}

	/**
	 * @return Text without tags, with entities resolved and line breaks as "\n"
	 */
	public String toPlainText()
	{
		return plainText;
	}

	/**
	 * @return Style ranges over {@link #toPlainText()}, in text order, not overlapping
	 */
	public StyleRange[] getStyleRanges()
	{
		return styleRanges;
	}

	private static boolean isTagStart(char c)
	{
		return Character.isLetter(c) || c == '/' || c == '!';
	}

	private void handleTag(String tag)
	{
		boolean closing = tag.startsWith("/"); //$NON-NLS-1$
		boolean selfClosing = tag.endsWith("/"); //$NON-NLS-1$
		String body = tag.substring(closing ? 1 : 0, selfClosing ? tag.length() - 1 : tag.length()).trim();
		String name = body.split("\\s", 2)[0].toLowerCase(Locale.ROOT); //$NON-NLS-1$
		switch (name)
		{
			case "br": //$NON-NLS-1$
				pendingSpace = false;
				out.append('\n');
				break;
			case "p": //$NON-NLS-1$
				pendingSpace = false;
				if (out.length() > 0)
				{
					while (!out.toString().endsWith("\n\n")) //$NON-NLS-1$
					{
						out.append('\n');
					}
				}
				break;
			case "b": case "strong": //$NON-NLS-1$ //$NON-NLS-2$
				if (!selfClosing)
				{
					styleChange();
					bold = closing ? Math.max(0, bold - 1) : bold + 1;
				}
				break;
			case "i": case "em": //$NON-NLS-1$ //$NON-NLS-2$
				if (!selfClosing)
				{
					styleChange();
					italic = closing ? Math.max(0, italic - 1) : italic + 1;
				}
				break;
			case "u": //$NON-NLS-1$
				if (!selfClosing)
				{
					styleChange();
					underline = closing ? Math.max(0, underline - 1) : underline + 1;
				}
				break;
			case "font": //$NON-NLS-1$
				if (closing)
				{
					styleChange();
					if (!colors.isEmpty())
					{
						colors.remove(colors.size() - 1);
					}
				}
				else if (!selfClosing)
				{
					// The current color stays when the tag has no known color
					styleChange();
					Color color = parseColor(body);
					colors.add(color != null ? color : currentColor());
				}
				break;
			default:
				// Unknown tags are dropped
		}
	}

	/** Ends the current style run at the current position, before a style tag takes effect. */
	private void styleChange()
	{
		flushSpace();
		closeRun();
	}

	private void closeRun()
	{
		int end = out.length();
		Color color = currentColor();
		if (end > runStart && (bold > 0 || italic > 0 || underline > 0 || color != null))
		{
			StyleRange range = new StyleRange(runStart, end - runStart, color, null,
					(bold > 0 ? SWT.BOLD : SWT.NORMAL) | (italic > 0 ? SWT.ITALIC : SWT.NORMAL));
			range.underline = underline > 0;
			ranges.add(range);
		}
		runStart = end;
	}

	private Color currentColor()
	{
		return colors.isEmpty() ? null : colors.get(colors.size() - 1);
	}

	private void flushSpace()
	{
		if (pendingSpace && out.length() > 0 && out.charAt(out.length() - 1) != '\n')
		{
			out.append(' ');
		}
		pendingSpace = false;
	}

	private void appendVisible(String text)
	{
		flushSpace();
		out.append(text);
	}

	private Color parseColor(String tagBody)
	{
		Matcher matcher = COLOR_ATTRIBUTE.matcher(tagBody);
		if (!matcher.find())
		{
			return null;
		}
		String value = matcher.group(1).toLowerCase(Locale.ROOT);
		RGB rgb = COLOR_NAMES.get(value);
		if (rgb == null && value.matches("#[0-9a-f]{6}")) //$NON-NLS-1$
		{
			int packed = Integer.parseInt(value.substring(1), 16);
			rgb = new RGB(packed >> 16, (packed >> 8) & 0xFF, packed & 0xFF);
		}
		return rgb != null ? new Color(display, rgb) : null;
	}

	/**
	 * @return The character(s) of the entity (name without '&amp;' and ';'), or null when unknown
	 */
	private static String decodeEntity(String entity)
	{
		switch (entity.toLowerCase(Locale.ROOT))
		{
			case "lt": return "<"; //$NON-NLS-1$ //$NON-NLS-2$
			case "gt": return ">"; //$NON-NLS-1$ //$NON-NLS-2$
			case "amp": return "&"; //$NON-NLS-1$ //$NON-NLS-2$
			case "quot": return "\""; //$NON-NLS-1$ //$NON-NLS-2$
			case "apos": return "'"; //$NON-NLS-1$ //$NON-NLS-2$
			case "nbsp": return "\u00A0"; //$NON-NLS-1$ //$NON-NLS-2$
			default:
		}
		try
		{
			if (entity.startsWith("#x") || entity.startsWith("#X")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
			}
			if (entity.startsWith("#")) //$NON-NLS-1$
			{
				return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
			}
		}
		catch (IllegalArgumentException e)
		{
			// Not a number or not a code point: kept as text
		}
		return null;
	}
}
