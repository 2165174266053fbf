/*
 * Holds the state of a video detail screen as read-only StateFlows: the loaded detail, a loading
 * flag, an error message and a sort-direction flag. getDetail launches a coroutine in the view
 * model's scope that fetches the detail on the IO dispatcher and then publishes either a
 * VideoDetail or an error message. The loading flag stays raised while that work runs. The
 * remaining methods each set or flip one flag.
 */
package dev.obnonix.susan.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dev.obnonix.susan.VideoDetail
import dev.obnonix.susan.utils.fetchSearchDetail
import dev.obnonix.susan.utils.parsePlayUrlsFromDetail

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class DetailViewModel : ViewModel() {
    private val _videoDetail = MutableStateFlow<VideoDetail?>(null)
    val videoDetail = _videoDetail.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    private val _isAscending = MutableStateFlow(true)
    val isAscending = _isAscending.asStateFlow()
    
    /**
     * Once a detail is stored, later calls return at once, even for a different id. After a
     * failure the detail stays null, so calling again retries. The check does not see a fetch that
     * is still running.
     */
    fun getDetail(id: Int, apiUrl: String) {
        // 避免重复获取
        if (_videoDetail.value != null) return

        viewModelScope.launch {
            _isLoading.value = true
            try {
                val detailJson = withContext(Dispatchers.IO) {
                    fetchSearchDetail(apiUrl, id)
                }

                // A null result is reported as not found rather than thrown.
                if (detailJson != null) {
                    // 提取应用中指定的视频信息
                    val videoDetailData = VideoDetail(
                        id = detailJson.getInt("vod_id"),
                        title = detailJson.getString("vod_name"),
                        blurb = detailJson.getString("vod_content"),
                        // 将图片链接的http替换为https
                        pic = detailJson.getString("vod_pic").replace("http://", "https://"),
                        genres = detailJson.getString("vod_class"),
                        area = detailJson.getString("vod_area"),
                        year = detailJson.getString("vod_year"),
                        remarks = detailJson.getString("vod_remarks"),
                        score = detailJson.getString("vod_score"),
                        // 提取播放平台和链接信息
                        episodes = parsePlayUrlsFromDetail(
                            detailJson.getString("vod_play_from"),
                            detailJson.getString("vod_play_url")
                        )
                    )
                    _videoDetail.value = videoDetailData
                } else {
                    _error.value = "未找到视频详情"
                }
            } catch (e: IOException) {
                _error.value = "网络错误：${e.message}"
            } catch (e: Exception) {
                _error.value = "未知错误：${e.message}"
            } finally {
                // Runs on success and on every caught error, so the flag is always lowered.
                _isLoading.value = false
            }
        }
    }

    /**
     * Sets the flag without fetching anything; a later getDetail resets it to false when it
     * finishes.
     */
    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }

    fun clearError() {
        _error.value = null
    }

    /**
     * Only flips the flag; nothing in this class reorders the episodes.
     */
    fun toggleSortOrder() {
        _isAscending.value = !_isAscending.value
    }
}
