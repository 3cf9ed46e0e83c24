// Stand-in for Baidu's netdisk SDK (see stubs/baidu-netdisk-sdk/pom.xml): only what 009 calls.
package com.baidu.netdisk.external.operation

enum class DuplicateType { FAIL }

enum class ParallelType { SYNC }

/** Paths (String) to delete, or [OperationRenameFile]s. */
class FileOperationRequest(val parallelType: ParallelType, val duplicateType: DuplicateType, val list: List<*>)

class OperationRenameFile(val path: String, val newName: String)

interface ITransmitterCallBack<T> {
    fun onResult(result: TransmitterResult<T>)
}

/** An SDK answer: [errorInfo] with code 0 (or none) on success. */
class TransmitterResult<T>(val errorInfo: ErrorInfo?, val data: T?) {
    class ErrorInfo(val errorCode: Int?, val errorMsg: String?)
}
