package cn.ralrivel.dmp.musicservices.sonyselect.data.constant

import cn.ralrivel.dmp.musicservices.sonyselect.SonySelectService
import cn.ralrivel.dmp.musicservices.sonyselect.data.DevelopmentEnvironment

/***********************************************************************************************************************
 * 版面及频道
 * @property GET_CHANNEL_PAGE        版面获取
 * @property GET_CHANNEL_ITEMS       频道内容（不分页）
 * @property GET_CATEGORIES 获取歌曲榜推荐分类列表
 * 专辑内容
 * @property QUERY_ALBUM_CONDITION 获取所有专辑或根据条件查询专辑
 * @property GET_RESOURCE_DETAIL 资源详情
 * 播放歌单
 * @property QUERY_PLAYLIST 获取所有播放歌单
 * 音轨内容
 * @property GET_TRACK_URL 获取音轨url
 * 榜单内容
 * @property GET_TRACK_RANKING 获取歌曲榜内容
 * 个人中心
 * @property GET_MEMBERSHIP_USER 获取用户信息
 * @property CREATE_PLAYLIST 创建播放歌单
 * @property UPDATE_PLAYLIST 修改播放歌单
 * @property DELETE_PLAYLIST 删除播放列表
 * @property DELETE_TRACK_IN_PLAYLIST 删除播放列表中的音轨
 * @property GET_MEMBERSHIP_SHOW_PLAYLIST 获取用户播放列表
 * @property GET_MEMBERSHIP_FAVORITE_LIST 获取用户收藏列表
 * 商品
 * @property GET_MEMBERSHIP_PRODUCTS 获取商品列表
 ***********************************************************************************************************************/
object ApiUri {
    // 开发环境
    const val BASE_URL_DEVELOPMENT = "http://musichub.hwtest.sonyselect.com.cn/"
    const val BASE_URL_OAUTH_DEVELOPMENT = "https://connect-test.sonyselect.cn/"

    // 生产环境
    const val BASE_URL_PRODUCTION = "http://musichub.hwtest.sonyselect.com.cn/"
    const val BASE_URL_OAUTH_PRODUCTION = "https://connect-test.sonyselect.cn/"

    /* 前端URL */
    // 获取用户头像默认地址
    const val AVATAR_URL = "http://cdn.sonyselect.com.cn/Hi-Res/addition/avatar.png"

    // 按当前环境返回接口基础地址
    fun getBaseUrl(): String {
        return when (SonySelectService.developmentEnvironment) {
            DevelopmentEnvironment.PRODUCTION -> BASE_URL_PRODUCTION
            DevelopmentEnvironment.DEVELOPMENT -> BASE_URL_DEVELOPMENT
        }
    }

    // 按当前环境返回 Oauth 基础地址
    fun getOauthBaseUrl(): String {
        return when (SonySelectService.developmentEnvironment) {
            DevelopmentEnvironment.PRODUCTION -> BASE_URL_OAUTH_PRODUCTION
            DevelopmentEnvironment.DEVELOPMENT -> BASE_URL_OAUTH_DEVELOPMENT
        }
    }


    private const val API_VERSION = "v1"

    /**
     * 版面及频道
     * @property GET_CHANNEL_PAGE 版面获取
     * @property GET_CHANNEL_ITEMS 频道内容（不分页）
     */
    const val GET_CHANNEL_PAGE = "content/channel_page/${API_VERSION}" // 频道数据

    const val GET_CHANNEL_ITEMS = "content/channel_items/${API_VERSION}" // 频道分页数据

    /**
     * 专辑内容
     * @property QUERY_ALBUM_CONDITION 获取所有专辑或根据条件查询专辑(曲风/语言)
     * @property QUERY_ALBUM 获取所有专辑或根据条件查询专辑(艺术家/专辑名)
     * @property SEARCH_CONTENT 歌曲专辑搜索
     */
    const val GET_RESOURCE_DETAIL = "resource/detail_plus/${API_VERSION}" // 资源详情

    // 获取所有专辑或根据条件查询专辑(曲风/语言)
    const val QUERY_ALBUM_CONDITION = "content/query_album_condition/${API_VERSION}"
    // 获取所有专辑或根据条件查询专辑(艺术家/专辑名)
    const val QUERY_ALBUM = "content/query_album/${API_VERSION}"

    // 歌曲专辑搜索
    const val SEARCH_CONTENT = "search/content/${API_VERSION}"

    /**
     * 播放歌单
     * @property QUERY_PLAYLIST 获取所有播放歌单
     */
    const val QUERY_PLAYLIST = "content/query_playlist/${API_VERSION}"

    /**
     * 歌曲榜内容
     * @property GET_TRACK_RANKING 获取歌曲榜内容
     * 获取歌曲榜推荐分类列表
     * @property GET_CATEGORIES 获取歌曲榜推荐分类列表
     */
    const val GET_TRACK_RANKING = "content/track_ranking_plus/${API_VERSION}"

    const val GET_CATEGORIES = "content/categories/${API_VERSION}"

    /**
     * 搜索推荐
     * @property SEARCH_SUGGEST 搜索推荐
     */
    const val SEARCH_SUGGEST = "search/suggest/${API_VERSION}"

    /**
     * 根据艺术家名称搜索专辑列表
     */
    const val SEARCH_ALBUMS_BY_ARTIST = "search/albums_by_artist/${API_VERSION}"

    /**
     * 我的（基础服务）
     * @property GET_MEMBERSHIP_USER 获取用户信息
     * @property GET_MEMBERSHIP_SHOW_PLAYLIST 获取用户播放列表
     * @property GET_MEMBERSHIP_SHOW_PLAYLIST_DETAIL 获取用户播放列表详情
     */
    const val GET_MEMBERSHIP_USER = "membership/user/${API_VERSION}"

    // 创建播放歌单
    const val CREATE_PLAYLIST = "membership/update_playlist/create/${API_VERSION}"
    // 更新播放歌单
    const val UPDATE_PLAYLIST = "membership/update_playlist/update/${API_VERSION}"
    // 删除播放歌单
    const val DELETE_PLAYLIST = "membership/update_playlist/delete/${API_VERSION}"
    // 删除播放歌单中的音轨
    const val DELETE_TRACK_IN_PLAYLIST = "membership/update_playlist/delete_track_in_playlist/${API_VERSION}"

    // 获取用户播放列表
    const val GET_MEMBERSHIP_SHOW_PLAYLIST = "membership/show_playlist/page/${API_VERSION}"
    // 获取用户播放列表详情
    const val GET_MEMBERSHIP_SHOW_PLAYLIST_DETAIL = "membership/show_playlist/detail/${API_VERSION}"

    // 新增用户收藏（专辑/歌曲）
    const val FAVORITE_ACTION_ADD = "membership/favorite/add/${API_VERSION}"
    // 取消用户收藏（专辑/歌曲）
    const val FAVORITE_ACTION_REMOVE = "membership/favorite/remove/${API_VERSION}"

    // 获取用户收藏列表
    const val GET_MEMBERSHIP_FAVORITE_LIST = "membership/favorite_list/${API_VERSION}"

    /**
     * 基础服务
     * @property GET_TRACK_URL 获取音轨播放路径
     */
    const val GET_TRACK_URL = "content/track_url/${API_VERSION}"


    /**
     * 购买信息与付款
     * @property GET_MEMBERSHIP_PRODUCTS 获取商品列表
     * 优惠券核销
     */
    const val GET_MEMBERSHIP_PRODUCTS = "membership/products/${API_VERSION}"
    // 优惠券核销
    const val COUPON_REDEEM_URL = "membership/couponRedeem.html"


    /**
     * @property NOTIFIER_PLAY_RECORD 通知器播放记录
     */
    const val NOTIFIER_PLAY_RECORD = "ext/log/notifier/play_record/${API_VERSION}"

}
