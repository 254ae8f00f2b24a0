package com.melnono.flexylik.utils

import android.content.Context
import android.util.Log
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.melnono.flexylik.model.CardInfo
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

class CardTextAnalyzer(
    private val onCardInfoDetected: (CardInfo) -> Unit,
    private val alreadyScannedCards: List<CardInfo> = emptyList(),
    private val context: Context? = null
) : ImageAnalysis.Analyzer {

    private val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

    // Get the scan type from preferences
    private val scanType =
        context?.getSharedPreferences("scan_preferences", Context.MODE_PRIVATE)
            ?.getString("selected_scan_type", "15 Digits") ?: "15 Digits"

    // Check if Ticket type is selected
    private val isTicketMode = scanType.equals("Ticket", ignoreCase = true)

    // Patterns for the supported digit lengths, with optional spaces between groups
    private val digit15Pattern = Pattern.compile("\\b\\d{4}\\s?\\d{4}\\s?\\d{4}\\s?\\d{3}\\b")
    private val digit16Pattern = Pattern.compile("\\b\\d{4}\\s?\\d{4}\\s?\\d{4}\\s?\\d{4}\\b")
    private val digit14Pattern =
        Pattern.compile("\\b(\\d{4}\\s?\\d{4}\\s?\\d{3}\\s?\\d{3}|\\d{4}\\s?\\d{4}\\s?\\d{4}\\s?\\d{2}|\\d{4}\\s?\\d{4}\\s?\\d{2}\\s?\\d{4}|\\d{4}\\s?\\d{3}\\s?\\d{4}\\s?\\d{3}|\\d{1,7}\\s?\\d{1,7}\\s?\\d{1,7}\\s?\\d{1,7})\\b")

    // Pattern to detect thermal receipt vouchers - can be either 15 or 16 digits with spaces
    private val thermalReceiptPattern = Pattern.compile(
        "\\b(\\d{4}[\\s-]?\\d{4}[\\s-]?\\d{4}[\\s-]?\\d{3,4}|\\d{4}[\\s-]?\\d{4}[\\s-]?\\d{3,4}[\\s-]?\\d{3,4}|CODE\\s*RECHARGE[\\s-:]*\\d+|[\\d\\s-]{12,19})\\b",
        Pattern.CASE_INSENSITIVE
    )

    // Pattern for "CODE RECHARGE" text to identify targeted area
    private val codeRechargePattern = Pattern.compile("CODE\\s*RECHARGE|RECHARGE\\s*CODE", Pattern.CASE_INSENSITIVE)

    // Combined pattern for the current scan type
    private val digitPattern = when {
        // For ticket mode, use the thermal receipt pattern
        isTicketMode -> thermalReceiptPattern
        // Order matters: "16" is tested before "14", and any other text falls back to 15 digits.
        scanType.contains("16") -> digit16Pattern
        scanType.contains("14") -> digit14Pattern
        else -> digit15Pattern
    }

    // Get expected digit length based on scan type (not used in ticket mode)
    private val expectedDigitLength = when {
        // 0 never equals a real digit count, so every length test passes only through its
        // isTicketMode branch.
        isTicketMode -> 0 // Special handling for ticket mode
        scanType.contains("16") -> 16
        scanType.contains("14") -> 14
        else -> 15
    }

    // Date pattern covering common date formats
    private val datePattern = Pattern.compile("\\b(\\d{1,2}[/.-]\\d{1,2}[/.-]\\d{2,4}|\\d{2,4}[/.-]\\d{1,2}[/.-]\\d{1,2})\\b")

    // Pattern for short numbers that should be excluded (like day numbers)
    private val shortNumberPattern = Pattern.compile("\\b\\d{1,2}\\b")

    private var lastDetectionTimeMs: Long = 0
    private var lastCardInfo: CardInfo? = null

    // Cooldown between detections to prevent rapid duplicates
    private val detectionCooldownMs = 1500 // 1.5 seconds cooldown

    /**
     * An atomic flag, because it is set on the analysis thread and cleared from the recognizer's
     * listeners.
     */
    private val isProcessing = AtomicBoolean(false)

    // Image capture utility
    private val imageCaptureUtil by lazy {
        // Null when there is no context; images are then not saved and imageUri stays empty.
        context?.let { ImageCaptureUtil(it) }
    }

    // Structure to store text candidates with their properties
    private data class TextCandidate(
        val text: String,
        val block: Text.TextBlock,
        val height: Int,
        val width: Int,
        val area: Int,
        val confidence: Float = 1.0f,
        val isUnderCodeRecharge: Boolean = false
    )

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        /**
         * The time is captured before recognition, so the cooldown is measured from when the frame
         * arrived rather than from when recognition finished.
         */
        val currentTimeMs = System.currentTimeMillis()
        val mediaImage = imageProxy.image

        // Skip if we've already detected something recently or if already processing
        if (mediaImage == null ||
            isProcessing.get() ||
            currentTimeMs - lastDetectionTimeMs < detectionCooldownMs) {
            // Every early return must close the proxy, because CameraX delivers no further frames
            // to the analyzer until the current one is closed.
            imageProxy.close()
            return
        }

        /**
         * The flag is raised before the recognizer runs so frames that arrive during recognition
         * are closed and dropped at the check above; only one frame is in flight at a time.
         */
        isProcessing.set(true)

        val image = InputImage.fromMediaImage(
            mediaImage,
            imageProxy.imageInfo.rotationDegrees
        )

        recognizer.process(image)
            .addOnSuccessListener { visionText ->
                processDetectedText(visionText, imageProxy, currentTimeMs)
            }
            .addOnFailureListener { e ->
                Log.e("CardTextAnalyzer", "Text recognition failed", e)
                isProcessing.set(false)
                imageProxy.close()
            }
            .addOnCompleteListener {
                isProcessing.set(false)
                // After the first accepted frame, lastCardInfo stays non-null, so this listener
                // never closes later frames; those are closed in processDetectedText on each of
                // its return paths or in the failure listener instead.
                if (lastCardInfo == null) {
                    imageProxy.close()
                }
            }
    }

    private fun processDetectedText(
        visionText: Text,
        imageProxy: ImageProxy,
        currentTimeMs: Long
    ) {
        Log.d("CardTextAnalyzer", "Processing with scan type: $scanType${if (isTicketMode) " (Ticket mode)" else ", expected digits: $expectedDigitLength"}")

        // Store all potential voucher candidates
        val voucherCandidates = mutableListOf<TextCandidate>()

        // Store all potential serial number candidates (not used in ticket mode)
        val serialCandidates = mutableListOf<TextCandidate>()

        // Track text blocks that match date patterns
        val excludedTexts = mutableListOf<String>()

        // Find "CODE RECHARGE" text locations to prioritize areas below them
        val codeRechargeBlocks = if (isTicketMode) {
            visionText.textBlocks.filter { block ->
                codeRechargePattern.matcher(block.text).find()
            }
        } else {
            emptyList()
        }

        // Debug info for CODE RECHARGE detection
        if (isTicketMode && codeRechargeBlocks.isNotEmpty()) {
            Log.d("CardTextAnalyzer", "Found ${codeRechargeBlocks.size} CODE RECHARGE blocks")
            codeRechargeBlocks.forEach { block ->
                Log.d("CardTextAnalyzer", "CODE RECHARGE at y-pos: ${block.boundingBox?.top}, text: ${block.text}")
            }
        }

        for (block in visionText.textBlocks) {
            val blockText = block.text
            val blockBox = block.boundingBox

            // Skip processing if this text contains a date pattern
            if (datePattern.matcher(blockText).find()) {
                // A block holding a date is dropped entirely, voucher digits included. For
                // example, "12/05/2024 1234 5678 9012 345" produces no candidates.
                excludedTexts.add("Excluded date: ${datePattern.matcher(blockText).let { if(it.find()) it.group() else "" }}")
                continue
            }

            val area = (blockBox?.height() ?: 0) * (blockBox?.width() ?: 0)
            val height = blockBox?.height() ?: 0
            val width = blockBox?.width() ?: 0

            // Additional debug info for each text block
            Log.d("CardTextAnalyzer", "Text block: '${blockText}', height: $height, width: $width, area: $area")

            // Focus on areas just below "CODE RECHARGE" text for ticket mode
            var isBelowCodeRecharge = false
            if (isTicketMode && codeRechargeBlocks.isNotEmpty()) {
                // Only check for blocks positioned directly below "CODE RECHARGE"
                for (codeRechargeBlock in codeRechargeBlocks) {
                    val codeRechargeBottom = codeRechargeBlock.boundingBox?.bottom ?: 0
                    // A block with no bounding box is treated as top 0, and a code recharge block
                    // with no box as bottom 0, so the gap then comes only from the other box.
                    val verticalDistance = (blockBox?.top ?: 0) - codeRechargeBottom

                    // Ticket blocks directly below CODE RECHARGE
                    if (verticalDistance in 1..100 && // 1 to 100 pixels below
                        countDigits(blockText) >= 10 && // Must have at least 10 digits
                        block != codeRechargeBlock // Not the CODE RECHARGE block itself
                    ) {
                        isBelowCodeRecharge = true
                        Log.d("CardTextAnalyzer", "Found likely ticket number below CODE RECHARGE: $blockText")
                        break
                    }
                }

                // PRIORITY CHECK: If this is a ticket number directly under CODE RECHARGE with many digits
                if (isBelowCodeRecharge) {
                    // Each run of 10 or more contiguous digits becomes its own candidate; digits
                    // split by spaces are handled by the fallback below.
                    val ticketMatcher = Pattern.compile("\\d{10,}").matcher(blockText) // 10+ digits
                    while (ticketMatcher.find()) {
                        val ticketNumber = ticketMatcher.group().trim()
                        // Add with extremely high confidence to ensure it's selected
                        voucherCandidates.add(
                            TextCandidate(
                                text = ticketNumber,
                                block = block,
                                height = height,
                                width = width,
                                area = area,
                                confidence = 3.0f, // Super high confidence
                                isUnderCodeRecharge = true
                            )
                        )
                        Log.d("CardTextAnalyzer", "Found TICKET number under CODE RECHARGE: $ticketNumber (Height: $height, Confidence: 3.0)")
                    }

                    // Also try to extract longer sequences that might be ticket numbers
                    if (voucherCandidates.isEmpty()) {
                        // Try to find continuous digit sequences that could be tickets
                        val allDigits = blockText.filter { it.isDigit() }
                        if (allDigits.length >= 10) {
                            voucherCandidates.add(
                                TextCandidate(
                                    text = allDigits,
                                    block = block,
                                    height = height,
                                    width = width,
                                    area = area,
                                    confidence = 2.9f, // Almost as high as regex match
                                    isUnderCodeRecharge = true
                                )
                            )
                            Log.d("CardTextAnalyzer", "Found extracted TICKET digits under CODE RECHARGE: $allDigits (Height: $height, Confidence: 2.9)")
                        }
                    }

                    // Skip the remaining checks for this block
                    continue
                }
            }

            // For ticket mode, skip other blocks if the voucher has been detected
            if (isTicketMode && voucherCandidates.isNotEmpty()) {
                continue
            }

            // Check for thermal receipt vouchers first (15 or 16 digits)
            val thermalMatcher = thermalReceiptPattern.matcher(blockText)
            while (thermalMatcher.find()) {
                val voucherFormat = thermalMatcher.group()

                // Remove spaces and non-digit characters
                val voucherDigits = voucherFormat.filter { it.isDigit() }

                // Only include if in ticket mode or matches expected length
                if (isTicketMode || voucherDigits.length == expectedDigitLength) {
                    val confidence = if (blockText.contains("CODE RECHARGE", ignoreCase = true)) 1.5f else 1.2f
                    voucherCandidates.add(
                        TextCandidate(
                            text = voucherDigits,
                            block = block,
                            height = height,
                            width = width,
                            area = area,
                            confidence = confidence
                        )
                    )
                    Log.d("CardTextAnalyzer", "Found thermal receipt voucher: $voucherDigits (Height: $height, Confidence: $confidence)")
                }
            }

            // Check for standard pattern (also catches thermal receipt patterns)
            val voucherMatcher = digitPattern.matcher(blockText)
            while (voucherMatcher.find()) {
                val voucherCandidate = voucherMatcher.group()

                // Remove spaces for consistent digit count calculation
                val cleanCandidate = voucherCandidate.replace("\\s".toRegex(), "")

                // For ticket mode, we accept any digit length
                if (isTicketMode || cleanCandidate.length == expectedDigitLength) {
                    voucherCandidates.add(
                        TextCandidate(
                            text = cleanCandidate,
                            block = block,
                            height = height,
                            width = width,
                            area = area
                        )
                    )
                    Log.d("CardTextAnalyzer", "Found voucher candidate: $cleanCandidate (Height: $height, Width: $width, Area: $area)")
                }
            }

            // Specially check blocks containing "CODE RECHARGE" text for possible tickets (non-ticket mode)
            if (!isTicketMode && blockText.contains("CODE", ignoreCase = true) &&
                blockText.contains("RECHARGE", ignoreCase = true)) {

                val lines = blockText.split("\n")
                for (i in lines.indices) {
                    if (lines[i].contains("CODE", ignoreCase = true) &&
                        lines[i].contains("RECHARGE", ignoreCase = true)) {

                        // Check if there's text after this line
                        if (i < lines.size - 1) {
                            val possibleVoucher = lines[i + 1].trim()
                            // Handle case with spaces between digits
                            val cleanVoucher = possibleVoucher.filter { it.isDigit() }
                            if (isTicketMode || cleanVoucher.length == expectedDigitLength) {
                                voucherCandidates.add(
                                    TextCandidate(
                                        text = cleanVoucher,
                                        block = block,
                                        height = height,
                                        width = width,
                                        area = area,
                                        confidence = 2.0f // Higher confidence for CODE RECHARGE line
                                    )
                                )
                                Log.d("CardTextAnalyzer", "Found CODE RECHARGE voucher: $cleanVoucher (Height: $height, Confidence: 2.0)")
                            }
                        }
                    }
                }
            }

            // Fallback: look for the expected number of digits in individual chunks of the block
            if (voucherCandidates.isEmpty()) {
                // Replace dashes with spaces for consistent handling
                val preprocessedText = blockText.replace("-", " ")

                // Split by whitespace
                val parts = preprocessedText.split("\\s+".toRegex())

                for (part in parts) {
                    val digitCount = countDigits(part)

                    // In ticket mode every part is examined, and the length check on the next line
                    // keeps only parts with at least 10 digits.
                    if (digitCount == expectedDigitLength || isTicketMode) {
                        val cleanText = part.filter { it.isDigit() }
                        if (!isTicketMode || cleanText.length >= 10) { // Minimum 10 digits for a ticket
                            voucherCandidates.add(
                                TextCandidate(
                                    text = cleanText,
                                    block = block,
                                    height = height,
                                    width = width,
                                    area = area,
                                    confidence = 0.9f // Good confidence for direct digit count match
                                )
                            )
                            Log.d("CardTextAnalyzer", "Found digit-count voucher: $cleanText (Height: $height, Confidence: 0.9)")
                        }
                    }
                }

                // Also try pairs of adjacent parts
                if (voucherCandidates.isEmpty() && parts.size >= 2) {
                    for (i in 0 until parts.size - 1) {
                        // Joining neighbours recovers numbers split in two. For example,
                        // "12345678" + "9012345" gives 15 digits.
                        val pair = parts[i] + parts[i + 1]
                        if (isTicketMode || countDigits(pair) == expectedDigitLength) {
                            val cleanPair = pair.filter { it.isDigit() }
                            if (!isTicketMode || cleanPair.length >= 10) { // Minimum 10 digits for a ticket
                                voucherCandidates.add(
                                    TextCandidate(
                                        text = cleanPair,
                                        block = block,
                                        height = height,
                                        width = width,
                                        area = area,
                                        confidence = 0.8f // Slightly lower confidence for combined parts
                                    )
                                )
                                Log.d("CardTextAnalyzer", "Found combined-chunk voucher: $cleanPair (Height: $height, Confidence: 0.8)")
                            }
                        }
                    }
                }
            }

            // Now look for serial number candidates (ONLY in non-ticket mode)
            if (!isTicketMode) {
                val serialMatcher = Pattern.compile("\\b\\d{3,}\\b").matcher(blockText)
                while (serialMatcher.find()) {
                    val candidate = serialMatcher.group()

                    // Avoid digits that appear to be part of a date
                    val trimmedCandidate = candidate.trim()

                    // Skip short numbers like days (1-2 digits)
                    if (trimmedCandidate.length < 3) {
                        excludedTexts.add("Excluded short number: $trimmedCandidate")
                        continue
                    }

                    // Accept numbers in CODE RECHARGE context even with date-like separators
                    val containsCodeRechargeContext = blockText.contains("CODE RECHARGE", ignoreCase = true)

                    // A block with any "/" is rejected. A block with "-" is rejected unless it
                    // also says CODE RECHARGE.
                    if (!blockText.contains("/") &&
                        (!(blockText.contains("-") && !containsCodeRechargeContext))) {
                        serialCandidates.add(
                            TextCandidate(
                                text = trimmedCandidate,
                                block = block,
                                height = height,
                                width = width,
                                area = area
                            )
                        )
                        Log.d("CardTextAnalyzer", "Found serial candidate: $trimmedCandidate (Height: $height)")
                    } else {
                        excludedTexts.add("Excluded number with date separators: $trimmedCandidate")
                    }
                }
            }
        }

        // Log all excluded texts for debugging
        if (excludedTexts.isNotEmpty()) {
            Log.d("CardTextAnalyzer", "Excluded texts: ${excludedTexts.joinToString(", ")}")
        }

        // If no valid voucher candidates found, exit early
        if (voucherCandidates.isEmpty()) {
            Log.d("CardTextAnalyzer", "No valid voucher candidates found")
            imageProxy.close()
            return
        }

        // Sort voucher candidates by priority
        voucherCandidates.sortWith(compareByDescending<TextCandidate> {
            // Priority 1: Under CODE RECHARGE (highest priority for tickets)
            it.isUnderCodeRecharge
        }.thenByDescending {
            // Priority 2: Higher confidence
            it.confidence
        }.thenByDescending {
            // Priority 3: Taller text (more prominent)
            it.height
        }.thenBy {
            // Priority 4: Position (topmost)
            it.block.boundingBox?.top ?: Int.MAX_VALUE
        })

        // Debug logging for voucher candidates
        voucherCandidates.forEachIndexed { index, candidate ->
            Log.d("CardTextAnalyzer", "Voucher candidate #${index + 1}: ${candidate.text} " +
                    "(Height: ${candidate.height}, Y-pos: ${candidate.block.boundingBox?.top ?: 0}, " +
                    "Confidence: ${candidate.confidence}, Under CODE RECHARGE: ${candidate.isUnderCodeRecharge})")
        }

        // Get the best voucher candidate
        val selectedVoucher = voucherCandidates.first()
        val voucherNumber = selectedVoucher.text
        val voucherBlock = selectedVoucher.block
        // A voucher block with no bounding box counts as top 0, so any serial candidate lower than
        // 20 pixels then qualifies.
        val voucherY = voucherBlock.boundingBox?.top ?: 0

        // Initialize serialNumber based on scan mode - empty for ticket mode
        val serialNumber = if (!isTicketMode) {
            // For non-ticket modes: Sort and find serial candidates
            if (serialCandidates.size > 1) {
                serialCandidates.sortBy { candidate ->
                    candidate.block.boundingBox?.top ?: Int.MAX_VALUE
                }
            }

            // Find serial candidates below the voucher number
            val belowCandidates = serialCandidates.filter { candidate ->
                val candidateY = candidate.block.boundingBox?.top ?: 0
                // Must be below the voucher AND not the same text
                candidate.text != voucherNumber &&
                        candidateY > voucherY &&
                        candidateY - voucherY > 20
            }

            val serial = if (belowCandidates.isNotEmpty()) {
                // The list is sorted by top ascending, so the last entry is the lowest block. With
                // a single candidate the sort is skipped, since one item is already in order.
                belowCandidates.last().text  // Last one = lowest on the card
            } else {
                // If we found a voucher but no serial number below it, that's OK
                Log.d("CardTextAnalyzer", "No valid serial candidates found below voucher - proceeding with empty serial")
                ""  // Empty string if nothing found
            }

            if (serial.isNotEmpty()) {
                Log.d("CardTextAnalyzer", "Selected voucher: $voucherNumber (Height: ${selectedVoucher.height}, Confidence: ${selectedVoucher.confidence}, Under CODE RECHARGE: ${selectedVoucher.isUnderCodeRecharge}), serial: $serial")
            } else {
                Log.d("CardTextAnalyzer", "Selected voucher: $voucherNumber (Height: ${selectedVoucher.height}, Confidence: ${selectedVoucher.confidence}, Under CODE RECHARGE: ${selectedVoucher.isUnderCodeRecharge}), serial: (empty)")
            }
            serial
        } else {
            // Ticket mode: no serial number
            Log.d("CardTextAnalyzer", "Selected TICKET: $voucherNumber (Height: ${selectedVoucher.height}, Confidence: ${selectedVoucher.confidence}, Under CODE RECHARGE: ${selectedVoucher.isUnderCodeRecharge})")
            ""  // Always empty for ticket mode - no serial number concept
        }

        // Generate unique ID and timestamp
        val id = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()

        // Check if this voucher was already scanned
        val wasAlreadyScanned = alreadyScannedCards.any { card ->
            card.voucherNumber == voucherNumber &&
                    (serialNumber.isEmpty() || card.serialNumber == serialNumber)
        }

        if (wasAlreadyScanned) {
            val cardInfo = CardInfo(
                id = id,
                voucherNumber = voucherNumber,
                serialNumber = serialNumber,
                timestamp = timestamp
                // No image URI when already scanned
            )

            // This assignment also makes the complete listener stop closing proxies for every
            // later frame.
            lastCardInfo = cardInfo
            lastDetectionTimeMs = currentTimeMs
            onCardInfoDetected(cardInfo)
            imageProxy.close()
            return
        }

        // Save the image with error handling
        var imageUri = ""
        try {
            if (context != null && imageCaptureUtil != null) {
                // The proxy is still open at this point because the success path has not closed it
                // yet; the image has to be saved before the close below.
                imageUri = imageCaptureUtil?.saveImageFromProxy(imageProxy, id) ?: ""
                if (imageUri.isNotEmpty()) {
                    Log.d("CardTextAnalyzer", "Image saved with URI: $imageUri")
                } else {
                    Log.d("CardTextAnalyzer", "Image could not be saved, continuing with empty URI")
                }
            }
        } catch (e: Exception) {
            Log.e("CardTextAnalyzer", "Failed to save image: ${e.message}", e)
            // Continue anyway with empty URI
        }

        // Create CardInfo object with image URI
        val cardInfo = CardInfo(
            id = id,
            voucherNumber = voucherNumber,
            serialNumber = serialNumber, // Always empty for ticket mode
            timestamp = timestamp,
            imageUri = imageUri
        )

        lastCardInfo = cardInfo
        // The cooldown starts for a new voucher as for an already-scanned one above.
        lastDetectionTimeMs = currentTimeMs

        // Notify callback
        onCardInfoDetected(cardInfo)
        imageProxy.close()
    }

    // Helper function to count digits in a string
    private fun countDigits(text: String): Int {
        return text.count { it.isDigit() }
    }
}
