/*
 * Lists the two environment choices: PRODUCTION and DEVELOPMENT.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

enum class DevelopmentEnvironment {
    PRODUCTION,
    DEVELOPMENT,
}
