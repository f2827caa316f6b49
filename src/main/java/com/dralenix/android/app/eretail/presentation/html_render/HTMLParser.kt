/*
 * Turns an HTML string into a tree of HTMLElement nodes using jsoup. parse walks the body's
 * top-level elements, and parseElement maps each tag to a node type. It recurses through
 * parseChildren wherever text and markup can be mixed. Each element's TextStyle is its parent's
 * style merged with one built from its tag and its style and class attributes, so styles cascade
 * down the tree. A depth counter travels with the recursion and is passed to text and ordered-list
 * nodes. Headings, links and code keep only element.text(), so nested markup inside them becomes
 * plain text, and tags with no case become UnsupportedHtml holding their raw markup.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

class HTMLParser {

    fun parse(html: String, baseTextStyle: TextStyle, actions: ComposeActions): List<HTMLElement> {
        val document: Document = Jsoup.parse(html)
        // Only element children of body are walked, so bare text placed directly in body produces
        // no node; every root starts from baseTextStyle at depth 0.
        return document.body().children().flatMap { parseElement(it, baseTextStyle, 0, actions) }
    }

    /**
     * Returns a list so that wrapper tags such as tbody can splice their children into the
     * parent's list instead of adding a level.
     */
    private fun parseElement(element: Element, parentTextStyle: TextStyle, depth: Int, actions: ComposeActions): List<HTMLElement> {
        // jsoup's HTML parser lowercases tag names, which is what the lowercase cases below rely
        // on.
        val tagName = element.tagName()

        val inlineStyle = if (element.hasAttr("style")) element.attr("style") else ""
        // Class names are appended to the inline CSS after a space, e.g. style="color:red" with
        // class="big" gives "color:red big", and that whole string goes to CssParser.
        val classStyle = if (element.hasAttr("class")) inlineStyle + (if (inlineStyle.isNotBlank()) " " else "") + element.attr("class") else inlineStyle
        val combinedStyle = getTextStyle(tagName, classStyle)
        // Compose merge keeps the parent's values except where the combined style sets its own,
        // which is how styles cascade to children.
        val textStyle = parentTextStyle.merge(combinedStyle)

        // jsoup places table rows inside a tbody, and the tbody case returns them unwrapped so the
        // table's TableRow filter finds them; tr likewise keeps only TableCell, so th or thead,
        // which become UnsupportedHtml here, are dropped. Structure tags pass depth + 1 to each
        // child, and li and parseChildren each add one more, so an ol nested in an li of a
        // top-level ol is parsed at depth 3.
        return when (tagName) {
            "table" -> listOf(
                Table(
                    rows = element.children()
                        .flatMap { parseElement(it, textStyle, depth + 1, actions) }
                        .filterIsInstance<TableRow>(),
                    composeActions = actions
                )
            )

            "tbody" -> element.children()
                .flatMap { parseElement(it, textStyle, depth + 1, actions) }

            "tr" -> listOf(
                TableRow(
                    cells = element.children()
                        .flatMap { parseElement(it, textStyle, depth + 1, actions) }
                        .filterIsInstance<TableCell>(),
                    composeActions = actions
                )
            )

            "td" -> listOf(
                TableCell(
                    children = parseChildren(element, textStyle, depth, actions),
                    composeActions = actions
                )
            )

            "ul" -> listOf(
                UnorderedList(
                    items = element.children()
                        .flatMap { parseElement(it, textStyle, depth + 1, actions) },
                    composeActions = actions
                )
            )

            "ol" -> listOf(
                OrderedList(
                    items = element.children()
                        .flatMap { parseElement(it, textStyle, depth + 1, actions) },
                    depth = depth,
                    composeActions = actions
                )
            )

            // Block elements
            "p", "div", "blockquote" -> {
                // The inner when repeats the tag match so that all three tags share one listOf;
                // its error branch cannot be reached from the outer case.
                listOf(
                    when (tagName) {
                        "blockquote" -> Blockquote(
                            element = element,
                            style = textStyle,
                            children = parseChildren(element, textStyle, depth, actions),
                            composeActions = actions
                        )

                        "div" -> Div(
                            children = parseChildren(element, textStyle, depth, actions),
                            composeActions = actions,
                        )

                        "p" -> Paragraph(
                            children = parseChildren(element, textStyle, depth, actions),
                            composeActions = actions,
                            style = textStyle
                        )

                        else -> error("Unexpected block tag: $tagName")
                    }
                )
            }

            // Strikethrough is rendered as a paragraph with a line-through decoration
            "s" -> {
                // The line-through is applied before the children are parsed, so every nested text
                // node inherits it.
                val strikeStyle = textStyle.copy(textDecoration = TextDecoration.LineThrough)
                listOf(
                    Paragraph(
                        children = parseChildren(element, strikeStyle, depth, actions),
                        composeActions = actions,
                        style = strikeStyle
                    )
                )
            }

            // Text elements
            "h1", "h2", "h3", "h4", "h5", "h6",
            "u", "mark", "sub", "sup" -> listOf(
                TextElement(
                    text = element.text(),
                    style = textStyle,
                    depth = depth,
                    composeActions = actions
                )
            )

            "a" -> listOf(
                TextElement(
                    text = element.text(),
                    href = element.attr("href"),
                    style = textStyle,
                    depth = depth,
                    composeActions = actions
                )
            )

            "code" -> listOf(
                InlineCode(
                    text = element.text(),
                    composeActions = actions
                )
            )

            // Inline structures
            "strong", "em" -> listOf(
                Span(
                    children = parseChildren(element, textStyle, depth, actions),
                    composeActions = actions
                )
            )

            "span" -> listOf(
                Span(
                    children = parseChildren(element, textStyle, depth, actions),
                    style = textStyle,
                    composeActions = actions
                )
            )

            // Special inline-ish types
            "br" -> listOf(
                LineBreak(composeActions = actions)
            )

            // Media
            "img" -> listOf(
                Image(
                    src = element.attr("src"),
                    alt = element.attr("alt"),
                    composeActions = actions
                )
            )

            "li" -> listOf(
                ListItem(
                    children = parseChildren(element, textStyle, depth + 1, actions),
                    composeActions = actions
                )
            )

            else -> listOf(
                UnsupportedHtml(
                    rawHtml = element.outerHtml(),
                    composeActions = actions
                )
            )
        }
    }

    /**
     * Unlike parseElement, this walks every child node, so text mixed between tags keeps its
     * order. Element children go one depth deeper, while text nodes stay at the given depth.
     */
    private fun parseChildren(
        element: Element, parentTextStyle: TextStyle, depth: Int, actions: ComposeActions
    ): List<HTMLElement> {
        val parsedElements = mutableListOf<HTMLElement>()
        for (node: Node in element.childNodes()) {
            // Node kinds other than text and element, such as comments, are skipped.
            when (node) {
                is TextNode -> {
                    // Whitespace-only text between tags is dropped, so formatting newlines don't
                    // turn into empty text nodes.
                    if (!node.text().isBlank()) {
                        parsedElements += TextElement(
                            text = node.text(),
                            style = parentTextStyle,
                            depth = depth,
                            composeActions = actions
                        )
                    }
                }
                is Element -> parsedElements += parseElement(node, parentTextStyle, depth + 1, actions)
            }
        }
        return parsedElements
    }

    /**
     * TextStyle.merge lets the tag's registry style override the CSS-derived style wherever both
     * set a value.
     */
    private fun getTextStyle(tag: String, css: String): TextStyle =
        CssParser.parse(css).merge(StyleRegistry.getStyle(tag))
}
