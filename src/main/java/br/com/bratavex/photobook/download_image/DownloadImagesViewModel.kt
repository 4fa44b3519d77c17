/*
 * Downloads the photos of the products in the note stored as NOTA_ATIVA and writes a copy of each
 * as rmc_<name>, with the name and phone labels when allowed. Progress, completion and errors go
 * out through LiveData. start fetches the note (by seller id, else by distributor id) and stores
 * it, then prepareImages splits photos into ones to download and ones already on disk. Downloaded
 * photos get their copy in the downloader's end callback, and files already on disk go through
 * onlyApplyImageLabels on a new thread. The device language saved in the Activity preferences
 * decides whether every photo is fetched again, and it is written only after a run with no
 * failures.
 */
package br.com.bratavex.photobook.download_image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.bratavex.db.ConfiguracoesDB
import br.com.bratavex.db.ControllerDB
import br.com.bratavex.photobook.AppSettings
import br.com.bratavex.photobook.R
import br.com.bratavex.utils.ComunicacaoServidor
import br.com.bratavex.utils.FodraUtils
import br.com.bratavex.utils.InterfaceWebService
import br.com.bratavex.utils.ResultadoInterfaceWebService
import br.com.bratavex.utils.Watermark
import br.com.bratavex.utils.isConnectionException
import br.com.bratavex.utils.isSpanish
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

class DownloadImagesViewModel: ViewModel() {
    /**
     * Posted true after every copy succeeded, or when the fetch failed for lack of connection but
     * ControllerDB.temDadosNotaAtiva() reports stored data.
     */
    private val _downloadFinished by lazy { MutableLiveData<Boolean>() }
    val downloadFinished: LiveData<Boolean> get() = _downloadFinished

    /**
     * Pair of (current position, total) as strings; holds ("-", "-") from init until the first
     * progress post.
     */
    private val _updateCounter by lazy { MutableLiveData<Pair<String, String>>() }
    val updateCounter: LiveData<Pair<String, String>> get() = _updateCounter

    /**
     * The Boolean is true for failures while saving copies (produtosnota_avisofalha) and false for
     * fetch or download failures.
     */
    private val _error by lazy { MutableLiveData<Pair<Boolean, String>>() }
    val error: LiveData<Pair<Boolean, String>> get() = _error

    /**
     * When true, onlyApplyImageLabels rebuilds rmc_ copies even if they already exist.
     */
    var forceApply = false

    /**
     * Set to true as soon as start runs, before the web service answers.
     */
    var started = false

    init {
        _updateCounter.value = Pair("-", "-")
    }

    /**
     * Does nothing when ctx is not an Activity, because the preferences come from
     * Activity.getPreferences.
     */
    internal fun saveLanguage(ctx: Context) {
        ((ctx as? Activity)?.getPreferences(Context.MODE_PRIVATE))?.let{
            with (it.edit()) {
                putString("language", Locale.getDefault().language)
                apply()
            }
        }
    }

    // Images must be fetched again when the device language changed since the last download
    internal fun needDownload(ctx: Context): Boolean {
        ((ctx as? Activity)?.getPreferences(Context.MODE_PRIVATE))?.let {
            return it.getString("language","") != Locale.getDefault().language
        }

        // Without an Activity there are no preferences to compare, so nothing is forced to
        // download again.
        return false
    }
    fun start(ctx: Context) {
        started = true
        viewModelScope.launch {
            val idVendedora = ControllerDB.IDVENDEDORA()
            val idRepresentante = ControllerDB.IDREPRESENTANTE()

            val callback = object: ResultadoInterfaceWebService {
                override fun falha(resultado: JSONObject?, erro: Long, msg: String) {
                    // Offline but with a note already stored, the run finishes with the stored
                    // data instead of posting an error.
                    if (msg.isConnectionException && ControllerDB.temDadosNotaAtiva()) {
                        saveLanguage(ctx)
                        _downloadFinished.postValue(true)
                        return
                    }

                    if (msg.isConnectionException) {
                        _error.postValue(Pair(false, ctx.getString(R.string.global_aviso_sem_internet_longa)))
                    } else {
                        _error.postValue(Pair(false, ctx.getString(R.string.default_error_msg)))
                    }
                }

                override fun sucesso(resultado: JSONObject?) {
                    // The note must be stored first, because prepareImages reads its products back
                    // through ControllerDB.PRODUTOS_NOTA_ATIVA.
                    ConfiguracoesDB.gravarObj ("NOTA_ATIVA", resultado)
                    prepareImages(ctx)
                }

            }

            // The seller id takes priority. If both ids are -1, no request is made and no LiveData
            // is posted.
            if (idVendedora != -1L) {
                InterfaceWebService.ReceberNota(idVendedora, callback)
            } else if (idRepresentante != -1L && idVendedora == -1L) {
                InterfaceWebService.ReceberNotaDistribuidor(idRepresentante, callback)
            }
        }
    }

    internal fun onlyApplyImageLabels(list: ArrayList<String>, phoneName: Array<String?>, ctx: Context, failSave: Boolean,
                                               current: Int, size: Int, shouldApplyLabels: Boolean, finishCallback: (failSave: Boolean) -> Unit) {

        // The whole loop and finishCallback run on the new thread, which is why every result is
        // sent with postValue.
        Observable.fromAction<Unit> {
            var failSave = failSave
            list.forEachIndexed { position, nomeImagem ->
                _updateCounter.postValue(Pair("${current + position}", "$size"))
                try {
                    val f = File("${AppSettings.EXTERNAL_IMAGE_PATH}/rmc_${nomeImagem}")
                    if (!f.exists() || forceApply) {
                        createAndSaveImage(nomeImagem, phoneName[0], phoneName[1], ctx, shouldApplyLabels)
                    }
                } catch (e: Exception) {
                    Log.d("createAndSaveImage", e.message.toString())
                    FirebaseCrashlytics.getInstance().recordException(e)
                    // A failure does not stop the loop, so the remaining images are still
                    // processed. The flag only reaches the caller through finishCallback.
                    failSave = true
                }
            }

            finishCallback(failSave)

        }.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    fun prepareImages(ctx: Context) {
        val phoneName = ControllerDB.NOME_TELEFONE()
        val shouldApplyLabels = ControllerDB.PERMITE_VINCULAR()

        var failSave = false

        viewModelScope.launch {
            val produtos = ControllerDB.PRODUTOS_NOTA_ATIVA()
            val names = arrayListOf<String>()
            val listPhoto = arrayListOf<String>()
            val alreadyDownloaded = arrayListOf<String>()
            val needDownload = needDownload(ctx)

            produtos.forEach { p ->
                for (i in 0 until p.FOTOS.count()) {
                    val nome = ControllerDB.geraNomeInternoFoto(p.FOTOS[i])

                    // A file on disk is reused only when the language has not changed since the
                    // last saved run.
                    if (!needDownload && FodraUtils.ArquivoExiste("${AppSettings.EXTERNAL_IMAGE_PATH}/$nome")) {
                        alreadyDownloaded.add(nome)
                    } else {
                        val region = if (Locale.getDefault().isSpanish) "/ES" else "/BR"

                        // Point the photo URL at the signed, region-specific version over https
                        listPhoto.add(p.FOTOS[i]
                                .replace("acessar?", "acessar3?")
                                .replace("/true", "${region}/assinada_v2")
                                .replace("http://", "https://"))

                        // names stays index-aligned with listPhoto, which the downloader relies on
                        // when it reports positions.
                        names.add(nome)
                    }
                }
            }

            // The total counts both lists, so the counter runs from 1 to size across downloads and
            // files already on disk.
            val size = names.count() + alreadyDownloaded.count()

            // Nothing to download, so the copies are made for the existing files, numbered from 1.
            if (names.isEmpty()) {
                onlyApplyImageLabels(alreadyDownloaded, phoneName, ctx, failSave, 1, size, shouldApplyLabels) {
                    failSave = it
                    // A copy that failed is reported as after a download
                    if (failSave) {
                        _error.postValue(Pair(true, ctx.getString(R.string.produtosnota_avisofalha)))
                        return@onlyApplyImageLabels
                    }
                    saveLanguage(ctx)
                    _downloadFinished.postValue(true)
                }
            } else {
                // Each download's position indexes both arrays, so end(position) finds its local
                // name in names.
                ComunicacaoServidor.downloadMultipleFiles(listPhoto.toTypedArray(), names.toTypedArray(), object : ComunicacaoServidor.MultipleDownloadListener {
                    override fun fail() {
                        _error.postValue(Pair(false, ctx.getString(R.string.default_error_msg)))
                    }

                    override fun result(withFail: Boolean) {
                        // Existing files are numbered after the downloads. failSave carries any
                        // copy failure from end() into the loop as its starting value.
                        onlyApplyImageLabels(alreadyDownloaded, phoneName, ctx, failSave, names.count() + 1, size, shouldApplyLabels) {
                            failSave = it

                            // Either a failed download or a failed copy gives the copy-failure
                            // error, and the language is not saved.
                            if (withFail || failSave) {
                                _error.postValue(Pair(true, ctx.getString(R.string.produtosnota_avisofalha)))
                            } else {
                                saveLanguage(ctx)
                                _downloadFinished.postValue(true)
                            }
                        }
                    }

                    override fun start(position: Int) {
                        // position is 0-based, so the first download shows "1".
                        _updateCounter.postValue(Pair("${position + 1}", "$size"))
                    }

                    override fun end(position: Int) {
                        try {
                            // Each copy is made as soon as its file finishes downloading. Errors
                            // only set failSave, so the other downloads continue.
                            createAndSaveImage(names[position], phoneName[0], phoneName[1], ctx, shouldApplyLabels)
                        } catch (e: Exception) {
                            failSave = true
                            Log.d("createAndSaveImage", e.message.toString())
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                })
            }
        }
    }

    // Writes the image as rmc_<name>, stamping the name and phone labels on it when allowed
    @Throws(IOException::class)
    internal fun createAndSaveImage(nomeImagem: String, name: String?, phone: String?, ctx:Context, shouldApplyLabels: Boolean) {
        var bmp = BitmapFactory.decodeFile("${AppSettings.EXTERNAL_IMAGE_PATH}/$nomeImagem")

        if (shouldApplyLabels) {
            // Label size scales with the image; for a 1000-pixel-tall image, height is 40, x is 70
            // and y is 1000 - 70 - 120 = 810.
            val height = bmp.height / 25

            val x = 30 + height
            val y = bmp.height - x - 120

            if (!name.isNullOrEmpty()) {
                bmp = Watermark.applyText(bmp, name, Point(x, y), ContextCompat.getColor(ctx, R.color.neutralInverse), 255, height, false)
            }

            if (!phone.isNullOrEmpty()) {
                // The icon sits half a label height below the name's y, minus 5. The phone text is
                // 40 pixels right of x and one label height plus 5 below the name line.
                val combined = Watermark.applyAssetImage(ctx, bmp, Point(x, (height / 2) + y - 5), "wpp2x.png")
                bmp = Watermark.applyText(combined, phone, Point(x + 40, y + height + 5), ContextCompat.getColor(ctx, R.color.neutralInverse), 255, height, false)
            }
        }

        val outputStream = File("${AppSettings.EXTERNAL_IMAGE_PATH}/rmc_$nomeImagem").let{
            FileOutputStream(it)
        }

        // use closes the stream even if compress throws. PNG is lossless, so the quality value of
        // 100 has no effect.
        outputStream.use {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
        }
        // Releases the bitmap's pixels right away, since bmp is not used after it is written.
        bmp.recycle()
    }
}
