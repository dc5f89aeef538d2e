/*
 * Supplies an observable list of wallpaper materials for one category, chosen by two saved-state
 * arguments. In favorites mode or with type -2, the list mirrors a shared LiveData source from the
 * favorites store or the gift repository. For every other type, refresh() runs a main-thread
 * coroutine that switches to the IO dispatcher and either parses a per-type cache file or posts
 * JSON to a per-type endpoint. A successful post writes the raw body to that cache file and stores
 * the write time under a per-type SharedPreferences key, and that time decides whether the next
 * refresh reads the cache or goes to the network. Each material from either path gets the current
 * type and its favorite flag before it is posted.
 */
package com.live.wallpaper.glitter.wallpaper.ui.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import com.live.wallpaper.glitter.wallpaper.data.dao.FavoriteWallpaperDao
import com.live.wallpaper.glitter.wallpaper.data.database.WallpaperDatabase
import com.live.wallpaper.glitter.wallpaper.data.model.RemoteWallpaperGroup
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial
import com.live.wallpaper.glitter.wallpaper.local.store.MaterialInitializer
import com.live.wallpaper.glitter.wallpaper.manager.WallpaperConfigManager
import com.live.wallpaper.glitter.wallpaper.network.HttpHelper
import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.GiftRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringReader
import java.lang.reflect.Type
import java.util.ArrayList

/**
 * ViewModel for managing the list of wallpaper materials
 * Handles loading from cache, remote fetching, and gift integration
 */
class WallPaperListViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(application)
{
    // Filter parameters
    // -2: my gifts, 1: 4K wallpapers, 2: 4D wallpapers, 3: live wallpapers
    private val materialType: Int
    /**
     * Set only from the "is_favorite" argument; when true it overrides materialType in the source
     * selection below.
     */
    private val favoritesOnly: Boolean

    // Initialize from saved state
    init
    {
        // A missing argument becomes 0, which matches no cache file name, no endpoint and no time
        // key below.
        materialType = savedStateHandle.get<Int>("material_type") ?: 0

        // A missing or null value compares unequal to true, so it counts as false.
        favoritesOnly = ( savedStateHandle.get<Boolean?>("is_favorite")==true )
    }

    // LiveData to observe material changes
    @JvmField val materialsLiveData = MediatorLiveData<List<WallPaperMaterial?>?>()
    // Last post data time key for SharedPreferences
    private var lastPostTimeKey: String = "last_post_data_time"
    // Name of the file to cache materials data
    private var cacheFileName: String

    // SharedPreferences storage
    private val appConfigStore: SPUtils = SPUtils.getInstance("app_config")
    // Material data store application instance
    private val dataManager: MaterialInitializer = MaterialInitializer.getInstance()
    // Material local collection store application instance
    @JvmField val appRepository: MaterialRepository = MaterialRepository.getInstance()
    @JvmField val configManager: WallpaperConfigManager = WallpaperConfigManager.Holder.INSTANCE
    @JvmField val favoriteDao: FavoriteWallpaperDao = WallpaperDatabase.getInstance(application).favoriteDao()
    // Runs refresh(); cancelled when the ViewModel is cleared
    private val scope = MainScope()



    /**
     * Runs after the first init block and the property initializers above it, so materialType,
     * favoritesOnly and dataManager are already set here.
     */
    init
    {
        // Types other than 1, 2 and 3 get an empty file name; only the refresh path reads or
        // writes this file.
        when (materialType)
        {
            1 -> cacheFileName = "Material4K.text"
            2 -> cacheFileName = "Material4D.text"
            3 -> cacheFileName = "MaterialLive.text"
            else -> { cacheFileName = "" }
        }

        when
        {
            // Favorites take precedence: with "is_favorite" true and type -2, the favorites source
            // is used, not the gifts.
            this.favoritesOnly ->
            {
                val data = dataManager.favoriteMaterials
                materialsLiveData.addSource(data) {  this.updateMaterialsFromStore(it)  }
            }

            // The ViewModel adds at most one source, so the list follows either the favorites or
            // the gifts, or comes from refresh().
            materialType == -2 ->
            {
                val data = GiftRepository.giftMaterials
                materialsLiveData.addSource(data) {  this.updateMaterialsFromGifts(it)  }
            }

            else ->{  this.refresh()  }
        }
    }

    // Updates the list with favorite materials
    private fun updateMaterialsFromStore(materials: List<WallPaperMaterial?>?)
    {
        // Copies the incoming list so that the value held by the LiveData is a different list
        // object from the store's own.
        materialsLiveData.setValue( ArrayList<WallPaperMaterial?>(materials) )
    }

    // Updates the list with gift materials
    private fun updateMaterialsFromGifts(materials: List<WallPaperMaterial>)
    {
        materialsLiveData.setValue( ArrayList<WallPaperMaterial>(materials) )
    }

    // Fetches materials list from remote source
    private fun fetchRemoteMaterials(): List<WallPaperMaterial>
    {
        // Each of types 1, 2 and 3 has its own endpoint; the cache file name and time key use the
        // same numbering.
        var material_url = ""
        when (materialType)
        {
            1 ->
            {
                material_url = "https://m1.wallpaper-api.example/V2/NeonWallPaper/getGroupWallPapers"
            }
            2 ->
            {
                material_url = "https://m1.wallpaper-api.example/V2/NeonWallPaper/getGroup4D"
            }
            3 ->
            {
                material_url = "https://m1.wallpaper-api.example/V2/NeonWallPaper/getGroupLives"
            }
            else -> material_url = ""
        }

        try
        {
            // 动态包名
            val pkg = getApplication<Application>().packageName
            // Post Data
            var body = JSONObject()
            // The request body is a JSON object carrying the fixed "statue" value 2 and this app's
            // package name.
            body.put("statue", 2)
            body.put("package", pkg)
            val bodyString = body.toString()
            val requestBody = bodyString.toRequestBody(null)

            // A null response returns an empty list without writing the cache, so the stored time
            // stays put and the next refresh tries the network again.
            val response = HttpHelper.instance.post(
                material_url,
                requestBody
            )

            if(response == null)
            {
                return arrayListOf()
            }

            // Save to cache
            saveToCache(response)

            // The body is saved before it is parsed, so the cache file holds exactly the text that
            // the refresh path will later parse as a group list.
            val type: Type? =
                object : TypeToken<List<RemoteWallpaperGroup>>()
                {
                }.type
            val responseGroupList = GsonUtils.getGson().fromJson<List<RemoteWallpaperGroup>>(
                StringReader(response),
                type
            )
            val remoteArrayList: MutableList<WallPaperMaterial> = ArrayList<WallPaperMaterial>()
            // Flattens the groups into one list in group order, after stamping each item with
            // materialType and its stored favorite state.
            for (group in responseGroupList)
            {
                for (item in group.material)
                {
                    // Set correct type
                    item.type = (materialType)
                    // Mark as favorite if already stored as favorite
                    item.setFavorite(dataManager.isFavorite(item))
                }
                remoteArrayList.addAll(group.material)
            }
            // A failed cache write lands in the IOException catch below, so this call then returns
            // an empty list, not the parsed items.
            return (remoteArrayList)
        } catch (ex: IOException)
        {
        } catch (e: JSONException)
        {
        } catch (e: RuntimeException)
        {
        }
        // Reached after an IOException, a JSONException or a body that is not a group list;
        // observers then receive an empty list.
        return arrayListOf()
    }

    // Refresh materials from either cache or remote
    fun refresh()
    {
        // The coroutine starts on the main thread of MainScope; only the block inside withContext
        // runs on the IO dispatcher.
        scope.launch {

            val materials: List<WallPaperMaterial> = withContext(Dispatchers.IO)
            {

                try
                {
                    // The key has to be set before fetchRemoteMaterials runs, because saveToCache
                    // stores its timestamp under whatever key is current.
                    when (materialType)
                    {
                        1 ->
                        {
                            this@WallPaperListViewModel.lastPostTimeKey = "4K_last_post_data_time"
                        }

                        2 ->
                        {
                            this@WallPaperListViewModel.lastPostTimeKey = "4D_last_post_data_time"
                        }

                        3 ->
                        {
                            this@WallPaperListViewModel.lastPostTimeKey = "Live_last_post_data_time"
                        }

                        else -> this@WallPaperListViewModel.lastPostTimeKey = ""
                    }
                    val nowDate = System.currentTimeMillis()
                    val lastPostDate = appConfigStore.getLong(lastPostTimeKey, -1)
                    // One day is 86,400,000 ms. With no saved time the default -1 makes the
                    // difference larger than that, so the first refresh always fetches.
                    val oneDay = (24 * 60 * 60 * 1000).toLong()
                    val diffTime = nowDate - lastPostDate
                    // For example, a save made 3,600,000 ms ago gives a difference under one day,
                    // so the cache file is read; a save made 90,000,000 ms ago triggers a fetch.
                    if (diffTime > oneDay)
                    {
                        //超过一天或第一次请求
                        return@withContext fetchRemoteMaterials()
                    } else
                    {
                        // openFileInput throws FileNotFoundException when the file does not exist,
                        // and the catch below turns that into a remote fetch.
                        val cacheInputStream = getApplication<Application>().openFileInput(cacheFileName)
                        if (cacheInputStream != null)
                        {
                            val streamReader = InputStreamReader(cacheInputStream)
                            val type: Type? =
                                object : TypeToken<List<RemoteWallpaperGroup>>()
                                {
                                }.type
                            // use closes the reader, and with it the file stream, even when Gson
                            // throws on malformed content.
                            val responseGroupList = streamReader.use {
                                GsonUtils.getGson().fromJson<List<RemoteWallpaperGroup>>(
                                    it,
                                    type
                                ) }
                            val cacheMaterialList =
                                ArrayList<WallPaperMaterial>()
                            for (group in responseGroupList)
                            {
                                for (item in group.material )
                                {
                                    // Set correct type
                                    item.type = (materialType)
                                    // Mark as favorite if already stored as favorite
                                    item.setFavorite(dataManager.isFavorite(item))
                                }
                                cacheMaterialList.addAll(group.material )
                            }
                            return@withContext (cacheMaterialList)
                        } else
                        {
                            return@withContext fetchRemoteMaterials()
                        }
                    }
                } catch (ex: Exception)
                {
                    // Any failure while choosing or reading the cache, including a parse error or
                    // a missing file, falls back to the network.
                    return@withContext fetchRemoteMaterials()
                }
            }

            // postValue is used here although this code already runs on the main thread; the value
            // reaches observers on a later main-thread pass.
            materialsLiveData.postValue(materials)
        }
    }

    override fun onCleared()
    {
        // Cancels any refresh still in progress, so nothing is posted after the ViewModel is
        // cleared.
        scope.cancel()
    }

    // Save materials to cache file
    @Throws(IOException::class)
    private fun saveToCache(materialsData: String)
    {
        // MODE_PRIVATE replaces any earlier content of the file, so the cache holds only the
        // latest response.
        val outputStream: FileOutputStream = Utils.getApp().openFileOutput(cacheFileName, Context.MODE_PRIVATE)
        outputStream.use { it.write(materialsData.toByteArray()) }
        // The timestamp is stored only after the write completes; if the write throws, the old
        // time stays and the cache age is not reset.
        appConfigStore.put(this.lastPostTimeKey, System.currentTimeMillis())
    }

}
