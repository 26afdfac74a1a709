/*
 * Gives each build-flavor flag from app.compat a role-based name, so callers ask whether the build
 * has a selfie step or brings its own background rather than testing flags directly. Every check
 * returns its one flag unchanged and holds no state; which checks are true together depends only
 * on those flags.
 */
package common

import app.compat.isBraganca
import app.compat.isCaraguatatuba
import app.compat.isCaruaru
import app.compat.isCrato
import app.compat.isCuritiba
import app.compat.isFortaleza
import app.compat.isIntegraUfrj
import app.compat.isMarica
import app.compat.isMobFacil
import app.compat.isPelotas
import app.compat.isPesqueira
import app.compat.isPetrolina
import app.compat.isRecife
import app.compat.isRioBranco
import app.compat.isSantos
import app.compat.isSaoJoseDosCampos
import app.compat.isUfjf
import app.compat.isZaeAracaju
import app.compat.isZaeCamacari

/** Which flavors have a selfie step, and which bring their own background. */
object FlavorChecks {
    /**
     * Stands apart from the four numbered selfie checks, each of which reads a different flag.
     */
    fun isSelfieFlavorKeepingBackground() = isIntegraUfrj

    fun isSelfieFlavorFirst() = isUfjf

    fun isSelfieFlavorSecond() = isCrato

    fun isSelfieFlavorThird() = isFortaleza

    fun isSelfieFlavorFourth() = isRecife
    /**
     * Fourteen numbered own-background checks follow, each bound to a distinct flag.
     */
    fun isOwnBackgroundFlavorFirst() = isSaoJoseDosCampos

    fun isOwnBackgroundFlavorSecond() = isMarica

    fun isOwnBackgroundFlavorThird() = isPetrolina

    fun isOwnBackgroundFlavorFourth() = isPesqueira

    fun isOwnBackgroundFlavorFifth() = isCaraguatatuba

    fun isOwnBackgroundFlavorSixth() = isMobFacil

    fun isOwnBackgroundFlavorSeventh() = isSantos

    fun isOwnBackgroundFlavorEighth() = isPelotas

    fun isOwnBackgroundFlavorNinth() = isCuritiba

    fun isOwnBackgroundFlavorTenth() = isZaeAracaju

    fun isOwnBackgroundFlavorEleventh() = isZaeCamacari

    fun isOwnBackgroundFlavorTwelfth() = isBraganca

    fun isOwnBackgroundFlavorThirteenth() = isCaruaru

    fun isOwnBackgroundFlavorFourteenth() = isRioBranco
}
