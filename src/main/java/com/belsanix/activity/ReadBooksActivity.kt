/*
 * Downloads the PDF named by the launching intent's "pdf" extra into app-private storage as
 * file.pdf and shows it once the download finishes. Without the extra, nothing is downloaded and
 * the viewer stays empty. Download errors and page errors appear as long toasts.
 */
package com.belsanix.activity

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.belsanix.R

import java.io.File

class ReadBooksActivity : AppCompatActivity() {
    var pdfView: PDFView? = null
    var pdf : String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_books)
        pdfView = findViewById(R.id.idPDFView)
        pdf = intent.getStringExtra("pdf")
        // A missing extra skips the download. Each open overwrites the single file.pdf.
        if(pdf != null){
            val dirPath = filesDir.absolutePath
            downloadPdfFromInternet(pdf!!,dirPath,"file.pdf")
        }


    }

    private fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {

        PRDownloader.download(url, dirPath, fileName).build()
            .start(object : OnDownloadListener{
                override fun onDownloadComplete() {
                    // Uses the same directory and name the download was written to.
                    val downloadedFile = File(dirPath, fileName)
                    showPdfFromFile(downloadedFile)
                }

                override fun onError(error: com.downloader.Error?) {
                    Toast.makeText(
                        applicationContext,
                        "Error in Loading file : " + error,
                        Toast.LENGTH_LONG
                    ).show()
                }

            })
    }

    private fun showPdfFromFile(file: File) {
        // Nothing loads if pdfView is null. Opens on the first page with vertical swiping and
        // double-tap zoom.
        pdfView?.fromFile(file)?.password(null)?.defaultPage(0)?.enableSwipe(true)
            ?.swipeHorizontal(false)?.enableDoubletap(true)
            ?.onPageError(object : OnPageErrorListener{
                override fun onPageError(page: Int, err: Throwable?) {
                    Toast.makeText(
                        applicationContext,
                        "Error at page: " + page,
                        Toast.LENGTH_LONG
                    ).show()
                }

            })
            ?.load()
    }

}
