// Stand-in for tests under Robolectric: a shadow of android.graphics.pdf.PdfDocument, the
// platform's PDF writer, whose native half Robolectric does not have. It answers the natives and
// writes the text that Robolectric's legacy canvas records on each page as a small real PDF: each
// text at the place where it was drawn, in Helvetica, without colours, lines or bold.
// Registered for every Robolectric run by shadows= in src/test/resources/robolectric.properties.
package net.quareria.wanu.stubs

import android.graphics.pdf.PdfDocument
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCanvas
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    @RealObject
    private lateinit var realDocument: PdfDocument
    private val pages = mutableListOf<PageText>()

    private class PageText(val width: Int, val height: Int, val texts: List<ShadowCanvas.TextHistoryEvent>)

    @Implementation
    protected fun nativeCreateDocument(): Long = 1

    // The page's canvas is released by the real finishPage, so its text is read before.
    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        val canvas = Shadow.extract<ShadowCanvas>(page.canvas)
        val texts = (0 until canvas.textHistoryCount).map { canvas.getDrawnTextEvent(it) }
        reflector(DocumentReflector::class.java, realDocument).finishPage(page)
        pages += PageText(page.info.pageWidth, page.info.pageHeight, texts)
    }

    @Implementation
    protected fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) {
        out.write(toPdf())
    }

    private fun toPdf(): ByteArray {
        val out = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun write(text: String) = out.write(text.toByteArray(Charsets.ISO_8859_1))
        fun obj(body: String) {
            offsets += out.size()
            write("${offsets.size} 0 obj\n$body\nendobj\n")
        }

        write("%PDF-1.4\n")
        // Objects 1 to 3 are the catalog, the page tree and the font; each page adds itself and
        // its content stream.
        val pageIds = pages.indices.map { 4 + 2 * it }
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [${pageIds.joinToString(" ") { "$it 0 R" }}] /Count ${pages.size} >>")
        obj("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>")
        pages.forEachIndexed { index, page ->
            // PDF counts y upwards from the bottom of the page, a canvas downwards from its top.
            val content = page.texts.joinToString("\n") {
                "BT /F1 ${it.paint.textSize} Tf ${it.x} ${page.height - it.y} Td (${escape(it.text)}) Tj ET"
            }
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${page.width} ${page.height}] " +
                "/Resources << /Font << /F1 3 0 R >> >> /Contents ${pageIds[index] + 1} 0 R >>")
            obj("<< /Length ${content.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$content\nendstream")
        }
        val xref = out.size()
        write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { write("%010d 00000 n \n".format(it)) }
        write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toByteArray()
    }

    private fun escape(text: String) = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")

    @ForType(PdfDocument::class)
    interface DocumentReflector {
        @Direct
        fun finishPage(page: PdfDocument.Page)
    }

    companion object {
        @JvmStatic
        @Implementation
        fun nativeStartPage(document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): Long = 1
    }
}
