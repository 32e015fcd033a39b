/*
 * File helpers for product photo folders and offline data. Photos go to numbered working folders
 * under "quelcosmetic". Once a product's GTIN is known, a folder is renamed to "GTIN<gtin>". The
 * root is the app's external cache when storage is mounted, otherwise the public Pictures folder,
 * and this is decided again on every call. A second, path-string API builds folders from getPath()
 * and the global workingDirectory, so updateWorkingDirectory must run before
 * createCustomFile(fileName) or getCurrentDirectoryPath. writeData stores offline data in a
 * private file.
 */
package com.garverel.quechoisir.quelcosmetic.Tools

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter

/**
 * The two roots of the path-string API; getPath picks one of them on each call.
 */
private val INTERNAL_STORAGE_PATH = Environment.getDataDirectory().toString() + "/data/com.garverel.quechoisir.quelcosmetic/files/request/"
private val EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.garverel.quechoisir.quelcosmetic/files/request/"
/**
 * Global folder index used by the single-argument helpers; updateWorkingDirectory overwrites it.
 */
var workingDirectory = 1
/**
 * Private file name used by writeData; MODE_PRIVATE replaces any previous content.
 */
private var FILENAME = "offline_data"

/**
 * getPath
 *
 * @return path des données en cache
 */
 fun getPath(): String {
    // The external path is used whenever storage is mounted read-write, otherwise the internal
    // one.
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        EXTERNAL_STORAGE_PATH
    } else {
        INTERNAL_STORAGE_PATH
    }
}

/**
 * getNextIndexDirectory
 *
 * @return retourne l'id correspondant au prochain dossier dans lequel les
 * images du produit pourront être sauvegardées
 */
 fun getNextIndexDirectory(context: Context): Int {
    // The root is chosen again on each call, so folders created while storage was mounted are not
    // found here if it is later unmounted.
    val dirIndex = if (isExternalStorageWritable()) {
        File(context.externalCacheDir, "quelcosmetic")
    } else {
        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "quelcosmetic"
        )
    }
    if (dirIndex.exists()) {
        // Counts every entry, GTIN folders included. For entries "0", "1" and "GTIN123" it returns
        // 3.
        return dirIndex.listFiles().size
    }
    // When the folder does not exist yet, the first index is 0.
    return 0
}

/**
 * getStartDirectory
 * @return retourne le dossier dans lequel les images du produit
 * correspondant au gtin pourront être sauvegardées
 */
fun getStartDirectory(context: Context?, gtin: String): File {
    val gtinDir = if (isExternalStorageWritable()) {
        File(context?.externalCacheDir, "quelcosmetic/GTIN$gtin")
    } else {
        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "quelcosmetic/GTIN$gtin"
        )
    }
    if (gtinDir.exists()) {
        // File.delete only removes an empty directory, so a GTIN folder that already holds images
        // survives with its files, and mkdirs then leaves it as it is.
        gtinDir.delete()
    }

    gtinDir.mkdirs()


    // The folder is returned whether or not mkdirs succeeded.
    return gtinDir
}

fun getAppDirectoryPath(context: Context?): String {
    // Same delete-then-create pattern as above, but for an "offline" folder, and the result is an
    // absolute path string.
    val gtinDir = if (isExternalStorageWritable()) {
        File(context?.externalCacheDir, "offline/")
    } else {
        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "offline/"
        )
    }
    if (gtinDir.exists()) {
        gtinDir.delete()
    }

    gtinDir.mkdirs()


    return gtinDir.absolutePath
}

/**
 * getWorkingDirectory
 * @return retourne le dossier correspondant à l'id dans lequel les
 * images du produit pourront être sauvegardées
 */
fun getWorkingDirectory(context: Context?, dir: Int): File {
    // Maps an index from getNextIndexDirectory to its folder, emptying an empty existing one and
    // creating it when needed.
    val currentDir = if (isExternalStorageWritable()) {
        File(context?.externalCacheDir, "quelcosmetic/$dir")
    } else {
        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "quelcosmetic/$dir"
        )
    }
    if (currentDir.exists()) {
        currentDir.delete()
    }

    currentDir.mkdirs()


    return currentDir
}

/**
 * setStartDirectory
 *
 * Renomme le dossier de travail en dossier du produit
 *
 * @param gtin
 */
fun setStartDirectory(context: Context?, dir: Int, gtin: String) {

    // Renames quelcosmetic/<dir> to quelcosmetic/GTIN<gtin> under the same root. When the working
    // folder does not exist, nothing happens, and the result of renameTo is not checked.
    if (isExternalStorageWritable()) {
        val gtinDir =
                        File(context?.externalCacheDir, "quelcosmetic/$dir")
        println("UFC folder:" + gtinDir.path)
        if (gtinDir.exists()) {
            gtinDir.renameTo(
                File(
                    context?.externalCacheDir,
                    "quelcosmetic/GTIN$gtin"
                )
            )
        }
    } else {
        val gtinDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "quelcosmetic/$dir"
        )

        if (gtinDir.exists()) {
            gtinDir.renameTo(
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "quelcosmetic/GTIN$gtin"
                )
            )
        }
    }

}

fun getCountRemainTask(context: Context?): Int
{
    // Counts numbered and GTIN folders alike; returns 0 when the root is not a directory.
    val _dir = if (isExternalStorageWritable()) {
        File(context?.externalCacheDir, "quelcosmetic")
    } else {
        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "quelcosmetic"
        )
    }
    if (!_dir.isDirectory)
        return 0
    else
        return _dir.listFiles().size
}


/**
 * createCustomFile
 *
 * @param dir
 * @param fileName
 * @return
 */
fun createCustomFile(context: Context?, dir: Int, fileName: String): File {
    // getWorkingDirectory has already created the folder. The returned File is only a path, and
    // the file itself is not created.
    val _dir = getWorkingDirectory(context,dir)
    _dir.mkdirs()
    return File(_dir, fileName)
}


fun isExternalStorageWritable(): Boolean {

    // Only MEDIA_MOUNTED counts; media mounted read-only returns false.
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        // We can read and write the media
        return true
    }
    else
        return false

}

/**
 * resetStartDirectory
 *
 * @param gtin efface un directoir
 */
fun resetStartDirectory(context: Context, gtin: String) {
    // Removes the files directly inside the folder, then the folder itself. Deletion is not
    // recursive, so the folder only goes if all its children were removed.
    if (isExternalStorageWritable()) {
        val gtinDir =
                        File(context?.externalCacheDir, "quelcosmetic/GTIN$gtin")
        println("UFC folder:" + gtinDir.path)
        if (gtinDir.exists()) {
            val children = gtinDir.listFiles()

            for (child in children) {
                child.delete()
            }
            gtinDir.delete()
        }

    } else {
        val gtinDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "quelcosmetic/GTIN$gtin"
        )

        if (gtinDir.exists()) {
            val children = gtinDir.listFiles()

            for (child in children) {
                child.delete()
            }
        }
        // In this branch the folder delete runs even when the folder is missing, and then it
        // simply returns false.
        gtinDir.delete()
    }
}

fun eraseDirectory(context: Context?) {

    val gtinDir = if (isExternalStorageWritable()) {
        File(context?.externalCacheDir, "quelcosmetic")
    } else {
        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "quelcosmetic"
        )
    }
    // Removes the whole tree, numbered and GTIN folders together.
    gtinDir.deleteRecursively()
}

/**
 * resetCurrentDirectory
 */
fun resetWorkingDirectory(context: Context, dir: Int) {
    val currentDir = if (isExternalStorageWritable()) {
        File(context.externalCacheDir, "quelcosmetic/$dir")
    } else {
        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "quelcosmetic/$dir"
        )
    }

    // Like resetStartDirectory, this empties one level only before removing the folder.
    if (currentDir.isDirectory) {
        val children = currentDir.listFiles()

        for (child in children) {
            child.delete()
        }
        currentDir.delete()
    }


}

/**
 * Keeps every entry whose name contains "GTIN" and deletes everything else recursively. With "1",
 * "2" and "GTIN345" present, "1" and "2" are removed.
 */
fun resetWorkingDirectory(context: Context?) {
    val allCurrentDir = if (isExternalStorageWritable()) {
        File(context?.externalCacheDir, "quelcosmetic")
    } else {
        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "quelcosmetic"
        )
    }

    // Entries are collected first and deleted only after the listing is finished.
    val listGtin = ArrayList<File>()

    if (allCurrentDir.isDirectory) {
       for (gtinDir in allCurrentDir.listFiles())
       {
           if (!gtinDir.name.contains("GTIN"))
           {
               listGtin.add(gtinDir)
           }
       }
    }

    for (gtinDir in listGtin) {
        Log.d("UFC", "delete:" + gtinDir.name)
        gtinDir.deleteRecursively()
    }

}

/**
 * Probes getPath()+id from 1 upward and stops at the first missing folder. If 1 and 2 exist,
 * workingDirectory becomes 3. This uses the getPath root, not the cache-based one.
 */
fun updateWorkingDirectory() {
    var id = 1

    while (File(getPath() + id + "/").isDirectory) {
        id++
    }
    workingDirectory = id
}

fun getCurrentDirectoryPath(fileName: String): String {
    // Creates getPath()+workingDirectory. The returned path does not depend on fileName and has no
    // trailing separator.
    val f = File(getPath() + workingDirectory)
    f.mkdirs()
    val file = File(f, fileName)
    return getPath() + workingDirectory
}


/**
 * createCustomFile
 *
 * @param fileName
 *
 * @return un chemin d'accès vers l'emplacement de notre image
 */
fun createCustomFile(fileName: String): File {
    // Ensures the current working folder exists and returns a File for fileName inside it, without
    // creating the file.
    val f = File(getPath() + workingDirectory)
    f.mkdirs()
    return File(f, fileName)
}

/**
 * numberOfImgInFolder
 *
 * @param path chemin du dossier à parcourir
 *
 * @return nombre de photo
 */
fun numberOfImgInFolder(path: String): Int {
    var numberOfImg = 0
    val directory = File(path)

    // mkdir creates a single level only. It makes the folder if its parent exists, and a new
    // folder counts 0 images.
    directory.mkdir()
    if (directory.isDirectory) {
        val files = directory.listFiles()

        for (file in files) {

            // Only the "jpg" extension counts, in any case, so ".jpeg" is skipped. A name with no
            // dot is compared as a whole.
            if (extractExtensionFile(file.name).equals("jpg", ignoreCase = true)) {
                numberOfImg++
            }
        }
    }

    return numberOfImg
}

/**
 * deletePictureFromCurrentDirectory
 *
 * @param fileName nom de la photo sélectionnée
 */
fun deletePictureFromCurrentDirectory(fileName: String) {
    // Targets the same folder that createCustomFile(fileName) uses, which is built from
    // workingDirectory.
    val f = File(getPath() + workingDirectory)
    f.mkdirs()
    val file = File(f, fileName)
    file.delete()
}

/**
 * deleteFile
 *
 * @param fileName
 */
fun deleteFile(fileName: String) {
    val file = File(fileName)
    file.delete()
}

/**
 * deleteFolder
 *
 * @param path
 */
fun deleteFolder(path: String) {
    val file = File(path)
    // Deletes the files one level deep, then the folder; a path that is not a directory is
    // ignored.
    if (file.isDirectory) {
        val files = file.listFiles()

        for (f in files) {
            f.delete()
        }
        file.delete()
    }
}

/**
 * extractFileName
 *
 * @param fullFileName nom de la photo sélectionnée
 *
 * @return retourne le nom du fichier sans son extension
 */
fun extractFileName(fullFileName: String): String {
    // For "photo.1.jpg" this gives "photo.1". A name with no dot throws, because the end index
    // becomes -1.
    return fullFileName.substring(0, fullFileName.lastIndexOf("."))
}

/**
 * extractExtensionFile
 * @param fullFileName nom de la photo sélectionnée
 * @return retourne l'extension du fichier
 */
fun extractExtensionFile(fullFileName: String): String {
    // For "photo.1.jpg" this gives "jpg". A name with no dot is returned whole, because the start
    // index becomes 0.
    return fullFileName.substring(fullFileName.lastIndexOf(".") + 1, fullFileName.length)
}

/**
 * Overwrites the private file FILENAME with _data. An IOException is caught and dropped, so
 * callers get no signal of a failed write.
 */
fun writeData(ctxt: Context, _data: String) {
    try {
        val outputStream = ctxt.openFileOutput(FILENAME, Context.MODE_PRIVATE)
        val outputStreamWriter = OutputStreamWriter(outputStream)
        try {
            outputStreamWriter.write(_data)
        } finally {
            // The writer is closed first so its buffered characters reach the stream before the
            // stream closes.
            outputStreamWriter.close()
            outputStream.close()
        }
    } catch (ex: IOException) {

    }

}
