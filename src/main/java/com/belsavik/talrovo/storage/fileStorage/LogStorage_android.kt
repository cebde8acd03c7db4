package com.belsavik.talrovo.storage.fileStorage

import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.path
import java.io.File
import java.io.FileNotFoundException

// The lines are read eagerly because the reader is closed before the sequence is returned.
@Throws(FileNotFoundException::class)
public suspend fun PlatformFile.readLinesSequence(): Sequence<String> {
	// The whole file is held in memory. A missing file throws FileNotFoundException when the
	// reader opens.
	return File(this.path)
		.reader(Charsets.UTF_8)
		.useLines { lines -> lines.toList().asSequence() }
}
